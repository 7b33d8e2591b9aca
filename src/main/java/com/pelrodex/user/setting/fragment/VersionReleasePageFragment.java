/*
 * Shows one release note's text in a single TextView. newInstance stores the ReleaseNoteEntity in
 * the arguments under the "data" key, and initView reads it back from there and writes its content
 * into contentTextView; the presenter adds nothing specific to this screen.
 */
package com.pelrodex.user.setting.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.evvenix.net.update.entity.ReleaseNoteEntity;
import com.pelrodex.base.mvp.BaseMvpFragment;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.user.R;

public class VersionReleasePageFragment extends BaseMvpFragment {

    @BindView(R.id.textview_content)
    TextView contentTextView;
    private ReleaseNoteEntity releaseNote;

    /**
     * Packs the note into the arguments as a Parcelable, so the fragment can rebuild its content
     * from the arguments when Android recreates it.
     */
    public static VersionReleasePageFragment newInstance(ReleaseNoteEntity item) {
        VersionReleasePageFragment fragment = new VersionReleasePageFragment();

        Bundle args = new Bundle();
        args.putParcelable("data", item);
        fragment.setArguments(args);

        return fragment;
    }

    private void showContent(ReleaseNoteEntity item) {
        contentTextView.setText(item.getContent());
    }

    @Override
    protected void initView(View view) {
        Bundle args = getArguments();
        if (args != null) {
            releaseNote = args.getParcelable("data");
            showContent(releaseNote);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_textview;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter<>();
    }
}
