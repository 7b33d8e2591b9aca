/*
 * Binds one coin record per list row: BaseQuickAdapter inflates the record layout and calls
 * convert for each item, which fills in the description, the formatted time and a signed, colored
 * amount, and hides the game label.
 */
package com.pelrodex.user.task.adapter;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.user.R;
import com.pelrodex.user.task.entity.CoinRecordItemBean;

import java.util.List;

public class CoinRecordAdapter extends BaseQuickAdapter<CoinRecordItemBean,BaseViewHolder> {
    public CoinRecordAdapter(List<CoinRecordItemBean> data) {
        super(R.layout.user_task_layout_item_record,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CoinRecordItemBean item) {
        helper.setText(R.id.tv_desc,item.getDesc());
        // If the formatter throws, tv_time is cleared for this row, and the rest of the row still
        // binds.
        try {
            helper.setText(R.id.tv_time, TimeUtils.formatTime(item.getCreate_time()));
        }catch (Exception e){
            helper.setText(R.id.tv_time, "");
        }
        TextView tvCount = (TextView) helper.getView(R.id.tv_count);
        TextView tvGame = (TextView) helper.getView(R.id.tv_game);
        StringBuffer sb=new StringBuffer();
        // An in_or_ex of 1 gives a plus sign and color t_5, and any other value, 0 included, gives
        // a minus sign and t_19_2. For example, count 20 with in_or_ex 1 shows "+20" and with 0
        // shows "-20".
        if(1==item.getIn_or_ex()){
            tvCount.setTextColor(tvCount.getContext().getResources().getColor(R.color.t_5));
            tvCount.setText(sb.append("+").append(item.getCount()).toString());
        }else{
            tvCount.setTextColor(tvCount.getContext().getResources().getColor(R.color.t_19_2));
            tvCount.setText(sb.append("-").append(item.getCount()).toString());
        }
        // Hidden on every bind, so a recycled row never shows it.
        tvGame.setVisibility(View.GONE);
    }
}
