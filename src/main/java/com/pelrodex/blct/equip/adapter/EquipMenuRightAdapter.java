/*
 * Builds each menu row as a set of cells, one per configured key that the row's property map
 * contains, in the order of the keys list. Each cell shows the key's display name as a title,
 * visible only on the row at layout position 0, above the matching property value. setConfig
 * supplies the keys and two strings. When either string is non-empty, a second branch also drops
 * the excluded key and the "name" property. The container is rebuilt from scratch on each bind.
 */
package com.pelrodex.blct.equip.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.EqiupMenuEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EquipMenuRightAdapter extends BaseQuickAdapter<EqiupMenuEntity.Lists, BaseViewHolder> {

    /**
     * Starts empty, so until setConfig is called every row renders with no cells.
     */
    private List<EqiupMenuEntity.Keys> keys = new ArrayList<>();
    private String excludeKey;
    private String filterValue;

    public EquipMenuRightAdapter(List<EqiupMenuEntity.Lists> data) {
        super(R.layout.blct_equip_menu_item_data, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, EqiupMenuEntity.Lists item) {
        LinearLayout llContent = helper.getView(R.id.llContent);
        // 先清空所有view
        llContent.removeAllViews();

        HashMap<String, String> maps = item.getProperties();
        int width;
        // filterValue is only used here to choose the branch; its content is not compared to
        // anything.
        if (TextUtils.isEmpty(excludeKey) && TextUtils.isEmpty(filterValue)) {
            for (EqiupMenuEntity.Keys strKey : keys) {
                // Keys in the map are unique, so at most one entry matches a given configured key,
                // and the break stops the scan once it is found. A configured key with no matching
                // property adds no cell.
                for (Map.Entry<String, String> m : maps.entrySet()) {
                    String keyStr = m.getKey();
                    String value = m.getValue();
                    if (strKey.getKey().equals(keyStr)) {
                        View view = View.inflate(mContext, R.layout.blct_cell_eqiup_memu_right, null);
                        view.findViewById(R.id.tv_title).setVisibility(helper.getLayoutPosition() == 0 ? View.VISIBLE : View.GONE);
                        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_Content);
                        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
                        tvValue.setText(value);
                        ((TextView) view.findViewById(R.id.tv_title)).setText(strKey.getName());

                        // Capped at 3. Only with three or more keys does each cell get a fixed
                        // width of (screen width - 60dp) / 3; for example, (1080 - 180) / 3 =
                        // 300px when 60dp is 180px. With fewer keys, cells keep the layout's own
                        // params.
                        width = keys.size() > 3 ? 3 : keys.size();

                        if (width == 3) {
                            // 设置每个item宽度
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.width = (DensityUtil2.getScreenWidth(mContext) - DensityUtil2.dp2px(60.0F, mContext)) / width;
                            ll.setLayoutParams(lp);
                        }
                        llContent.addView(view);
                        break;
                    }
                }
            }

        } else {
            for (EqiupMenuEntity.Keys strKey : keys) {
                for (Map.Entry<String, String> m : maps.entrySet()) {
                    String keyStr = m.getKey();
                    String value = m.getValue();
                    // Besides matching the configured key, a property is skipped when it is the
                    // excluded key or "name".
                    if (strKey.getKey().equals(keyStr) && !excludeKey.equals(keyStr) && !keyStr.equals("name")) {
                        View view = View.inflate(mContext, R.layout.blct_cell_eqiup_memu_right, null);
                        view.findViewById(R.id.tv_title).setVisibility(helper.getLayoutPosition() == 0 ? View.VISIBLE : View.GONE);
                        LinearLayout ll = (LinearLayout) view.findViewById(R.id.ll_Content);
                        TextView tvValue = (TextView) view.findViewById(R.id.tv_value);
                        tvValue.setText(value);
                        ((TextView) view.findViewById(R.id.tv_title)).setText(strKey.getName());

                        width = keys.size() > 3 ? 3 : keys.size();

                        if (width == 3) {
                            // 设置每个item宽度
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            lp.width = (DensityUtil2.getScreenWidth(mContext) - DensityUtil2.dp2px(60.0F, mContext)) / width;
                            ll.setLayoutParams(lp);
                        }
                        llContent.addView(view);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Takes effect on the next bind; it calls no notify method itself.
     */
    public void setConfig(List<EqiupMenuEntity.Keys> keys, String excludeKey, String filterValue) {
        this.keys = keys;
        this.excludeKey = excludeKey;
        this.filterValue = filterValue;
    }
}
