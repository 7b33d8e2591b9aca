/*
 * A two-pane dialog for editing a lineup's talents. Groups are listed on the left, and the
 * selected group's talents are listed on the right with how many of each are taken.
 * showWithSelection must run first: it copies the groups and the current picks, remembers the
 * talent to replace, and shows group 0. A row tap goes through choose, which swaps or adds and
 * then closes the dialog. A child-view tap goes through remove, which drops one copy and leaves
 * the dialog open. Both hand a copy of the picks to the listener.
 */
package com.pelrodex.zzq.plan.view;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.zzq.R;
import com.pelrodex.zzq.plan.adapter.TalentDataAdapter;
import com.pelrodex.zzq.plan.adapter.TalentTypeAdapter;
import com.pelrodex.zzq.plan.entity.TalentBean;
import com.pelrodex.zzq.plan.entity.TalentListBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the lineup's talents: the talent groups on the left, the chosen group's talents on the
 * right with how often each is taken (at most its limit, at most MAX_TALENTS in all). Opened for a
 * taken talent, a tap swaps that one; opened to add, a tap adds one. A talent's delete removes one
 * of it. Every change goes to the listener.
 */
public class TalentSelectDialog extends Dialog {

    public static final int MAX_TALENTS = 6;

    public interface TalentSelectListener {
        void onTalentsSelected(List<TalentBean> talents);
    }

    private final TalentTypeAdapter typeAdapter;
    private final TalentDataAdapter dataAdapter;
    private final List<TalentListBean> groups = new ArrayList<>();
    /**
     * The working copy of the picks. All counts are taken from it by id, and publish hands out
     * copies of it, never the list itself.
     */
    private final List<TalentBean> selected = new ArrayList<>();
    /**
     * Matched against the picks by reference, because TalentBean has no equals. It must be the
     * very object from the list passed to showWithSelection, or choose adds a talent instead of
     * swapping it.
     */
    private TalentBean replaced;
    private TalentSelectListener listener;

    public TalentSelectDialog(Context context) {
        super(context);
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        RecyclerView typeList = new RecyclerView(context);
        RecyclerView dataList = new RecyclerView(context);
        content.addView(typeList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1));
        content.addView(dataList, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 3));
        setContentView(content);

        typeAdapter = new TalentTypeAdapter(R.layout.zzq_item_talent_type, new ArrayList<TalentListBean>(), context);
        dataAdapter = new TalentDataAdapter(R.layout.zzq_item_talent_data, new ArrayList<TalentBean>(), context);
        typeList.setLayoutManager(new LinearLayoutManager(context));
        dataList.setLayoutManager(new LinearLayoutManager(context));
        typeList.setAdapter(typeAdapter);
        dataList.setAdapter(dataAdapter);
        typeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                showGroup(position);
            }
        });
        dataAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                choose(dataAdapter.getItem(position));
            }
        });
        dataAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                remove(dataAdapter.getItem(position));
            }
        });
    }

    public void setTalentSelectListener(TalentSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the groups with the current choice; talent is the taken one to swap, or null to add.
     */
    public void showWithSelection(List<TalentListBean> talentLists, List<TalentBean> selectedTalents, TalentBean talent) {
        groups.clear();
        if (talentLists != null) {
            groups.addAll(talentLists);
        }
        selected.clear();
        if (selectedTalents != null) {
            selected.addAll(selectedTalents);
        }
        replaced = talent;
        typeAdapter.setNewData(groups);
        // Shows group 0 after every reopening. With no groups, showGroup shows an empty talent
        // list.
        showGroup(0);
    }

    private void showGroup(int position) {
        // An out-of-range position, such as 0 for an empty group list, only clears the right pane
        // and leaves the group highlight unchanged.
        if (position >= groups.size()) {
            dataAdapter.setNewData(new ArrayList<TalentBean>());
            return;
        }
        typeAdapter.setSelectedName(groups.get(position).getName());
        typeAdapter.notifyDataSetChanged();
        List<TalentBean> talents = groups.get(position).getChildren();
        if (talents == null) {
            talents = new ArrayList<>();
        }
        // Writes the counts into the group's own TalentBean objects before showing them. They are
        // recomputed every time a group is shown, so counts left over from an earlier opening do
        // not survive.
        for (TalentBean talent : talents) {
            talent.setChoiceNum(count(talent));
        }
        dataAdapter.setNewData(talents);
    }

    private int count(TalentBean talent) {
        int n = 0;
        for (TalentBean t : selected) {
            // Talents are counted by id. A pick with a null id is never counted, so it never
            // blocks the limit.
            if (t.getId() != null && t.getId().equals(talent.getId())) {
                n++;
            }
        }
        return n;
    }

    private static int limit(TalentBean talent) {
        // A null or non-numeric limit falls back to 1. Integer.parseInt throws
        // NumberFormatException for both, and the exception is caught here.
        try {
            return Integer.parseInt(talent.getLimit());
        } catch (Exception e) {
            return 1;
        }
    }

    /**
     * Swaps or adds the talent, unless it is taken its limit of times or the lineup is full.
     */
    void choose(TalentBean talent) {
        // Swapping a talent for itself never raises its count, so the limit check is skipped. For
        // example, with limit "1" and A taken once, reopening for A and tapping A is allowed, but
        // tapping B when B is already taken shows the toast instead.
        boolean swapSame = replaced != null && replaced.getId() != null && replaced.getId().equals(talent.getId());
        if (!swapSame && count(talent) >= limit(talent)) {
            ToastUtil.show("该天赋已选满");
            return;
        }
        // Swapping keeps the pick's position and the list size, so it works even with all six
        // slots taken. Adding is refused once MAX_TALENTS picks exist.
        if (replaced != null && selected.contains(replaced)) {
            selected.set(selected.indexOf(replaced), talent);
        } else if (selected.size() >= MAX_TALENTS) {
            ToastUtil.show("最多选择" + MAX_TALENTS + "个天赋");
            return;
        } else {
            selected.add(talent);
        }
        publish();
        dismiss();
    }

    void remove(TalentBean talent) {
        // Scans from the end and breaks after the first match, so only the most recently added
        // copy with that id is removed. If nothing matches, the list is unchanged but the listener
        // is still notified.
        for (int i = selected.size() - 1; i >= 0; i--) {
            if (selected.get(i).getId() != null && selected.get(i).getId().equals(talent.getId())) {
                selected.remove(i);
                break;
            }
        }
        talent.setChoiceNum(count(talent));
        dataAdapter.notifyDataSetChanged();
        // The listener is notified without dismissing, so the user can remove several copies
        // before choosing.
        publish();
    }

    private void publish() {
        if (listener != null) {
            listener.onTalentsSelected(new ArrayList<>(selected));
        }
    }
}
