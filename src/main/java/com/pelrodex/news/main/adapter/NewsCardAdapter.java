/*
 * Flattens the cards from a NewsPresenter into one list of rows for a RecyclerView and picks a
 * holder class for each row. setDataProvider stores the presenter and calls buildItems, which
 * reads the cards and the server time, copies each card's template_data rows into items and
 * notifies the list. getItemViewType turns each row's advert flag or card_type into a view type,
 * onCreateViewHolder maps that type to a holder and layout, and onBindViewHolder passes the server
 * time and the row to the holder. All of these methods share items and serverTime, so buildItems
 * has to run again whenever the presenter's data changes.
 */
package com.pelrodex.news.main.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.pelrodex.advert.adview.AdvertMultiView;
import com.pelrodex.news.R;
import com.pelrodex.news.main.presenter.NewsPresenter;
import com.pelrodex.news.main.entity.NewsCardBean;
import com.pelrodex.news.main.entity.NewsCardListBean;

import java.util.ArrayList;
import java.util.List;

public class NewsCardAdapter extends RecyclerView.Adapter<NewsCardBaseHolder> {

    /**
     * Source of the cards and the server time; it is null until setDataProvider is called, and
     * while it is null buildItems does nothing.
     */
    private NewsPresenter dataProvider;
    private List<NewsCardBean> beans;
    /**
     * One row per template_data entry across all cards, kept in card order, and adapter positions
     * index straight into it. Example: cards with 2 and 3 rows give 5 items.
     */
    private List<NewsCardListBean> items;
    private long serverTime;
    private Activity activity;

    public NewsCardAdapter(Activity activity) {
        this.activity = activity;
        this.items = new ArrayList<>();
    }

    public void setDataProvider(NewsPresenter dataProvider) {
        this.dataProvider = dataProvider;
        buildItems();
    }

    @Override
    public void onBindViewHolder(@NonNull NewsCardBaseHolder holder, int position) {
        holder.setServerTime(this.serverTime);
        holder.bind(position, items.get(position));
    }

    public void buildItems() {
        if (this.dataProvider == null) {
            return;
        }
        this.beans = this.dataProvider.getCards();
        this.serverTime = this.dataProvider.getServerTime();
        // With no cards it returns before clearing, so the list keeps its previous rows and no
        // change is notified.
        if (this.beans == null || this.beans.isEmpty()) {
            return;
        }
        this.items.clear();
        for (int i = 0; i < this.beans.size(); ++i) {
            NewsCardBean bean = this.beans.get(i);
            if (bean == null) {
                continue;
            }
            List<NewsCardListBean> cardList = bean.getTemplate_data();
            if (cardList == null || cardList.isEmpty()) {
                continue;
            }
            // Only the first row of each card gets the card's timeline as its recommend date; the
            // attention and color holders show a date header only when that value is above zero.
            NewsCardListBean temp = cardList.get(0);
            if (temp == null) {
                // A null first row is replaced by an empty bean in the card's own list, so the
                // card's timeline has a row to be stored on.
                temp = new NewsCardListBean();
                cardList.set(0, temp);
            }
            temp.setRecommend_date(bean.getTimeline());
            // Null rows after the first are added too. getItemViewType maps them to the default
            // type, which gets the attention layout.
            this.items.addAll(cardList);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The advert flag is checked before card_type, so an advert row gets the advert type
        // whatever its card_type. Null rows, a missing card_type and unlisted values such as "5"
        // fall back to the RecyclerView default type.
        NewsCardListBean bean = this.items.get(position);
        if (bean == null) {
            return super.getItemViewType(position);
        }
        if (bean.isAdvert()) {
            return 10010;
        }
        if (bean.getCard_type() == null) {
            return super.getItemViewType(position);
        }
        // Example: card_type "6" returns 1005, which onCreateViewHolder turns into a time holder.
        // These codes only need to match the cases there.
        switch (bean.getCard_type()) {
            case "1":
                return 1001;
            case "2":
                return 1002;
            case "3":
                return 1003;
            case "4":
                return 1004;
            case "6":
                return 1005;
            case "7":
                return 1006;
            case "8":
                return 1007;
            case "9":
                return 1008;
            default:
                return super.getItemViewType(position);
        }
    }

    @NonNull
    @Override
    public NewsCardBaseHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        NewsCardBaseHolder holder;
        switch (viewType) {
            // Types 1001 and 1002 share the big picture holder, which is also given the adapter's
            // items list and the view type.
            case 1002:
            case 1001:
                holder = new NewsCardBigPicHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_big_pic, parent, false), activity,
                        items, viewType);
                break;
            case 1003:
                holder = new NewsCardAttentionHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_attention, parent, false),
                        activity);
                break;
            case 1007:
                holder = new NewsCardVoteHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_vote, parent, false),
                        activity);
                break;
            case 1006:
                holder = new NewsCardDiscountHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_discount, parent, false),
                        activity);
                break;
            case 1004:
                holder = new NewsCardColorHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_color, parent, false),
                        activity);
                break;
            case 1005:
                holder = new NewsCardTimeHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_time, parent, false),
                        activity);
                break;
            case 1008:
                holder = new NewsCardMatchHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_match, parent, false),
                        activity);
                break;
            case 10010:
                // Advert rows are built in code rather than inflated, with layout params that fill
                // the row's width and wrap its height.
                AdvertMultiView advertMultiView = new AdvertMultiView(activity);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                        RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
                advertMultiView.setLayoutParams(lp);
                holder = new NewsCardAdvertHolder(advertMultiView, activity);
                break;
            default:
                holder = new NewsCardAttentionHolder(LayoutInflater.from(activity)
                        .inflate(R.layout.news_item_card_attention, parent, false), activity);
                break;
        }
        // The server time is set when a holder is created and again on every bind, so a reused
        // holder picks up the value from later buildItems calls.
        holder.setServerTime(this.serverTime);
        return holder;
    }

}
