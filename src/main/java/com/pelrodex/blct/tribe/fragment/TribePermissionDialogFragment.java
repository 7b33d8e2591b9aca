/*
 * Shows one tribe member's profile (name, role, join time, avatar) in a full-width, dimmed,
 * centered dialog, with a two-column grid of permissions for that member that the user can pick
 * from. newInstance stores the member in the arguments. onCreateView creates the grid adapter,
 * reads the member back and fills the views from it. The caller registers the confirm-button
 * listener with setOnSureClickListener before the view is created, and reads the chosen
 * permissions back through getSelectedPermissions.
 */
package com.pelrodex.blct.tribe.fragment;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bumptech.glide.Glide;
import com.pelrodex.base.util.TimeUtils;
import com.pelrodex.blct.R;
import com.pelrodex.blct.entity.TribeMemberInfoEntity;
import com.pelrodex.blct.tribe.adapter.TribePermissionChoiseGridAdapter;
import com.pelrodex.view.recyclerview.ScrollerGridLayoutManager;
import com.pelrodex.view.widget.CircleImageView;

public class TribePermissionDialogFragment extends DialogFragment {

    private RecyclerView recyclerView;
    private CircleImageView avatarView;
    private AppCompatTextView sureView, nameView, roleView, timeView;
    private TribeMemberInfoEntity memberInfo;
    private TribePermissionChoiseGridAdapter adapter;
    private View.OnClickListener clickListener;

    public static TribePermissionDialogFragment newInstance(int title, TribeMemberInfoEntity data) {
        TribePermissionDialogFragment frag = new TribePermissionDialogFragment();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putParcelable("data", data);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Requires onCreateView to have created the adapter and found the views first, because the
     * permission list goes straight into the adapter. A null member leaves the layout's defaults
     * in place.
     */
    private void bindMember(TribeMemberInfoEntity memberInfo) {
        if (null == memberInfo) return;
        nameView.setText(memberInfo.getNickname());
        // create_time must be a decimal epoch value, because Long.valueOf throws
        // NumberFormatException for any other non-empty text. An empty or missing value leaves the
        // time view unchanged.
        if (!TextUtils.isEmpty(memberInfo.getCreate_time())) {
            timeView.setText(String.format("加入时间：%s", TimeUtils.formatTime(Long.valueOf(memberInfo.getCreate_time()))));
        }
        String role = memberInfo.getRole();
        if (!TextUtils.isEmpty(role)) {
            roleView.setText(role);
            // Only the three listed role names get their own color. Any other non-empty role is
            // shown in the layout's default text color.
            if (TextUtils.equals(role, "长老")) {
                roleView.setTextColor(Color.parseColor("#F05353"));
            } else if (TextUtils.equals(role, "首领")) {
                roleView.setTextColor(Color.parseColor("#4A90E2"));
            } else if (TextUtils.equals(role, "成员")) {
                roleView.setTextColor(Color.parseColor("#888888"));
            }
        }

        Glide.with(getActivity()).load(memberInfo.getAvatar()).into(avatarView);
        adapter.setNewData(memberInfo.getPermission());
    }

    /**
     * The listener is read only once, when onCreateView wires the confirm button. A listener set
     * after the view exists never reaches the button.
     */
    public void setOnSureClickListener(View.OnClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // The adapter is created here with no data, before bindMember runs. bindMember then
        // replaces that data with the member's permission list.
        View view = inflater.inflate(R.layout.blct_dialog_tribe_manage, container);
        avatarView = view.findViewById(R.id.img_avater);
        nameView = view.findViewById(R.id.tv_name);
        roleView = view.findViewById(R.id.tv_name_role);
        timeView = view.findViewById(R.id.tv_time);

        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new ScrollerGridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false));
        adapter = new TribePermissionChoiseGridAdapter(null);
        recyclerView.setAdapter(adapter);

        sureView = view.findViewById(R.id.tv_sure);
        // Passes whatever clickListener holds at this moment, so it may be null if no listener was
        // registered yet.
        sureView.setOnClickListener(clickListener);

        Bundle bundle = getArguments();
        if (null != bundle && bundle.containsKey("data")) {
            memberInfo = bundle.getParcelable("data");
            bindMember(memberInfo);
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Layout and dim changes are applied here rather than in onCreate because the dialog's
        // window must already exist. The code assumes getDialog() is non-null, which holds only
        // while the fragment is shown as a dialog.
        Dialog dialog = getDialog();
        Window window = dialog.getWindow();

        WindowManager.LayoutParams params = window.getAttributes();

        // dimAmount在0.0f和1.0f之间，0.0f完全不暗，1.0f全暗
        params.dimAmount = 0.7f;

        // Full screen width, with height following the content.
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        // 设置window的位置
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getDialog().setCanceledOnTouchOutside(true);
    }

    /**
     * Only valid after onCreateView, since the adapter does not exist before then.
     */
    public String getSelectedPermissions() {
        return adapter.getSelectedType();
    }

}
