/*
 * A dialog, built in code, for saving a lineup: a title, name and description fields, one tappable
 * row per piece, and a save button, all inside a scroll view. Tapping a row toggles its id in a
 * private list and recolours it. Save trims the name, refuses an empty one with a toast, and
 * otherwise passes the name, trimmed description and a copy of the marked ids to the listener. The
 * click never dismisses the dialog itself.
 */
package com.pelrodex.zzq.plan.view;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.zzq.entity.ChessDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves a lineup: its name and description, and which of its pieces are the core (preferred)
 * ones, marked by tapping them. Save hands name, description and the core piece ids on.
 */
public class SavePlanDialog extends Dialog {

    public interface OnSaveListener {
        void onSave(String name, String desc, List<String> preferPieces);
    }

    private static final int MARKED = 0xFF5B6FE9;
    private static final int UNMARKED = 0xFF333333;

    private final EditText nameEdit;
    private final EditText descEdit;
    private final List<String> preferIds = new ArrayList<>();
    private OnSaveListener onSaveListener;

    public SavePlanDialog(Activity activity, List<ChessDetailBean> chessList, List<String> preferChessIds,
                          String name, String desc, String gameAlias) {
        super(activity);
        if (preferChessIds != null) {
            // The ids are copied into the dialog's own list, so toggling rows never alters the
            // caller's list.
            preferIds.addAll(preferChessIds);
        }
        float density = activity.getResources().getDisplayMetrics().density;
        int pad = (int) (12 * density);
        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(activity);
        title.setText("保存阵容");
        title.setTextSize(18);
        title.setTextColor(UNMARKED);
        content.addView(title);

        nameEdit = new EditText(activity);
        nameEdit.setHint("阵容名称");
        nameEdit.setText(name);
        content.addView(nameEdit);
        descEdit = new EditText(activity);
        descEdit.setHint("阵容说明");
        descEdit.setText(desc);
        content.addView(descEdit);

        TextView tip = new TextView(activity);
        tip.setText("点选核心棋子");
        tip.setPadding(0, pad, 0, pad / 2);
        content.addView(tip);
        if (chessList != null) {
            for (final ChessDetailBean chess : chessList) {
                final TextView item = new TextView(activity);
                item.setText(chess.getName());
                item.setPadding(0, pad / 2, 0, pad / 2);
                // Rows start marked when their piece's id was among the passed core ids. The same
                // contains check decides the colour again after every tap, so colour and list
                // never disagree.
                item.setTextColor(preferIds.contains(chess.getId()) ? MARKED : UNMARKED);
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Toggles by id. If an id was passed in twice, one tap removes only one
                        // copy, and the row stays marked.
                        if (preferIds.contains(chess.getId())) {
                            preferIds.remove(chess.getId());
                        } else {
                            preferIds.add(chess.getId());
                        }
                        item.setTextColor(preferIds.contains(chess.getId()) ? MARKED : UNMARKED);
                    }
                });
                content.addView(item);
            }
        }

        TextView save = new TextView(activity);
        save.setId(com.pelrodex.zzq.R.id.ll_save);
        save.setText("保存");
        save.setGravity(Gravity.CENTER);
        save.setTextColor(0xFFFFFFFF);
        save.setBackgroundColor(MARKED);
        save.setPadding(pad, pad, pad, pad);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String planName = nameEdit.getText().toString().trim();
                // The name is trimmed before the check, so a name of only spaces counts as empty.
                // In that case the listener is not called.
                if (TextUtils.isEmpty(planName)) {
                    ToastUtil.show("请输入阵容名称");
                    return;
                }
                if (onSaveListener != null) {
                    // A fresh list is handed on, so later taps in the still-open dialog do not
                    // change what the listener received. Without a listener set, save does
                    // nothing.
                    onSaveListener.onSave(planName, descEdit.getText().toString().trim(), new ArrayList<>(preferIds));
                }
            }
        });
        content.addView(save);
        ScrollView scrollView = new ScrollView(activity);
        scrollView.addView(content);
        setContentView(scrollView);
        // setLayout must run after setContentView. It gives the window a width of 300 dp, scaled
        // by density, and lets its height follow the content.
        getWindow().setLayout((int) (300 * density), ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setOnSaveListener(OnSaveListener onSaveListener) {
        this.onSaveListener = onSaveListener;
    }
}
