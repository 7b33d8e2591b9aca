/*
 * Shows a bottom sheet that lists option names as tappable rows, ends with a cancel row, and
 * forwards every tap to a listener supplied by the caller. The options and the listener may be set
 * before or after the view exists: setOptions rebuilds the rows at once if the container is
 * already bound, and onViewCreated builds them again once it is. The clicked view carries its row
 * index under R.id.tag_first, so the caller's listener tells options apart by that tag, with -1
 * meaning cancel. Each time the dialog starts, onStart sizes the window and forces the sheet fully
 * open.
 */
package com.pelrodex.blct.formation.view;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.widget.NestedScrollView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrodex.base.util.DensityUtil2;
import com.pelrodex.blct.R;
import com.pelrodex.blct.formation.entity.FormationOptionBean;

import java.util.List;

public class FormationOptionDialog extends BottomSheetDialogFragment {
    private Activity activity;
    private List<FormationOptionBean> options;
    /**
     * Window height in pixels; it is zero until onCreate computes it, and onStart applies it.
     */
    private int maxHeight = 0;
    // UI
    private NestedScrollView scrollView;
    private LinearLayout optionContainer;
    // 监听器
    private View.OnClickListener optionClickListener ;
    /**
     * Wrapper given to every row; it reads optionClickListener at click time, so a listener set
     * after the rows were built still receives their taps.
     */
    private View.OnClickListener itemClickListener ;
    private boolean scrolled ;

    /**
     * Must run before populateOptions, because rows built while itemClickListener is still null
     * get no click handler.
     */
    private void createListener(){
        itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if( optionClickListener != null ) optionClickListener.onClick(v);
            }
        };
        int despatch = DensityUtil2.dp2px( 10, activity );
        // 滚动监听（未注册到任何视图）
        new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if( oldScrollY < despatch ) {
                    if( scrolled == false )
                        return ;
                    scrolled = false;
                } else {
                    if( scrolled == true )
                        return ;
                    scrolled = true;
                }
                scrollView.requestDisallowInterceptTouchEvent(scrolled);
            }
        };
    }

    /**
     * Clears the container first, so repeated calls from setOptions and onViewCreated never stack
     * duplicate rows. It returns early when the list is null or empty, so not even the cancel row
     * appears, and also when the container is not bound yet.
     */
    private void populateOptions(){
        if( options == null || options.isEmpty() )
            return ;
        if( optionContainer == null )
            return ;
        optionContainer.removeAllViews();
        int heightItem = DensityUtil2.dp2px( 50, activity );
        int line = DensityUtil2.dp2px( 0.5f, activity );
        int color = activity.getResources().getColor( R.color.l_1 );
        // Each option adds two children, a 50 dp text row and a 0.5 dp divider in colour l_1;
        // three options give six children, and the cancel row makes seven.
        for( int i = 0 ; i < options.size() ; ++ i ) {
            FormationOptionBean op = options.get(i);
            // A null entry is skipped but i still advances, so later rows keep their index in the
            // original list; for [a, null, b] the rows are tagged 0 and 2.
            if( op == null )
                continue ;
            TextView t = new TextView(activity);
            t.setGravity( Gravity.CENTER );
            t.setTextSize( TypedValue.COMPLEX_UNIT_SP, 15 );
            t.setTextColor(activity.getResources().getColor(R.color.t_3));
            t.setText( op.getName() );
            // The tag is the option's position in the list, which the caller's listener reads back
            // from the clicked view.
            t.setTag( R.id.tag_first, i );
            t.setOnClickListener( itemClickListener );
            LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightItem);
            optionContainer.addView( t, tlp );
            View v = new View(activity);
            v.setBackgroundColor(color);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, line);
            optionContainer.addView(v, lp);
        }
        // The cancel row uses colour t_5, gets no divider, and is tagged -1 so it never matches an
        // option index, which is never negative.
        TextView t = new TextView(activity);
        t.setGravity( Gravity.CENTER );
        t.setTextSize( TypedValue.COMPLEX_UNIT_SP, 15 );
        t.setTextColor(activity.getResources().getColor(R.color.t_5));
        t.setText( "取消" );
        t.setTag( R.id.tag_first, -1 );
        t.setOnClickListener( itemClickListener );
        LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, heightItem);
        optionContainer.addView( t, tlp );
    }

    public void setOnOptionClickListener(View.OnClickListener optionClickListener){
        this.optionClickListener = optionClickListener;
    }

    /**
     * Stores the list reference and rebuilds at once; before onViewCreated this returns early, and
     * the rows are built later from the stored list.
     */
    public void setOptions(List<FormationOptionBean> options){
        this.options = options;
        populateOptions();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        setStyle( STYLE_NORMAL, R.style.BottomSheetTheme );
        // For example, a 1080 px screen width with 115 dp converting to 345 px gives a 735 px tall
        // window.
        maxHeight = DensityUtil2.getScreenWidth( activity ) - DensityUtil2.dp2px( 115, activity );
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate( R.layout.blct_dialog_formation_option, container, false );
    }

    @Override
    public void onStart() {
        super.onStart();
        BottomSheetDialog dialog = (BottomSheetDialog) getDialog();
        dialog.setCanceledOnTouchOutside( true );
        Window window = dialog.getWindow();
        // The window spans the full width at the fixed maxHeight and is anchored to the bottom of
        // the screen.
        window.setLayout( ViewGroup.LayoutParams.MATCH_PARENT, maxHeight );
        window.setGravity(Gravity.BOTTOM);
        // The sheet frame is found by the design library's id and set to expanded, so it opens
        // fully rather than at its peek height; if no frame is found, the default state stays.
        FrameLayout bottomSheet = (FrameLayout) dialog.getDelegate().findViewById(android.support.design.R.id.design_bottom_sheet);
        // 完全展开
        if (bottomSheet != null) {
            BottomSheetBehavior<FrameLayout> behavior = BottomSheetBehavior.from(bottomSheet);
            behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The wrapper listener is created before the container is bound and the rows are built, so
        // every row is given a handler.
        createListener();
        optionContainer = view.findViewById( R.id.formation_option_layout );
        populateOptions();
    }
}
