/*
 * Runs a quiz inside a dialog. Once the view exists it fetches the subjects and shows them one at
 * a time, letting the user go on only after the adapter reports the chosen options all correct.
 * The adapter calls back through SelectionListener to enable or disable submit. Each submit moves
 * index forward until the last subject, where a network check gates the call to
 * ProgressListener.onComplete. subjects, index and the submit state are shared by the network
 * callback, the adapter callbacks and onClick, all on the main thread.
 */
package com.pelrodex.user.evaluation;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.evvenix.net.Result;
import com.pelrodex.base.util.NetworkUtil;
import com.pelrodex.base.util.ToastUtil;
import com.pelrodex.user.R;
import com.pelrodex.user.evaluation.adapter.TaskSubjectAdapter;
import com.pelrodex.user.evaluation.entity.TestSubjectEntity;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.view.loadstatusview.LoadStatusView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TestingDialogFragment extends DialogFragment implements View.OnClickListener, TaskSubjectAdapter.SelectionListener {

    private ProgressListener progressListener;
    private LoadStatusView statusView;
    private AppCompatButton submitButton;
    private AppCompatTextView errorTip;
    private AppCompatTextView questionTitle;
    private RecyclerView recyclerView;

    private CompositeDisposable disposables = new CompositeDisposable();
    private List<TestSubjectEntity> subjects = new ArrayList<>();
    private TaskSubjectAdapter adapter;
    /**
     * Zero-based position of the subject on screen. It is reset to 0 on each successful load and
     * is only moved forward by submit.
     */
    private int index = 0;

    /**
     * An empty list returns before any listener call. onProgress is reported before the end check,
     * so it also fires with position equal to the size. For a new subject, the old options are
     * cleared, the error tip is emptied, and submit is disabled until the adapter reports all
     * correct again.
     */
    private void showSubject(int position)
    {
        if (subjects == null || subjects.size() == 0)
        {
            return;
        }

        if(progressListener != null)
        {
            progressListener.onProgress(position);
        }

        // a position past the last subject means every subject has been answered
        if(position == subjects.size())
        {
            if(progressListener != null)
            {
                progressListener.onComplete();
            }
            setSubmitEnabled(false);
            return;
        }
        errorTip.setText("");
        adapter.setNewData(null);
        setSubmitEnabled(false);
        TestSubjectEntity testSubject = subjects.get(position);
        // The counter is one-based: position 0 of 5 subjects shows 1 and 5, followed by the title
        // and a suffix picked by getIs_multi.
        questionTitle.setText(String.format(Locale.CHINESE, "%1d/%2d.%s", (position + 1), subjects.size(), testSubject.getTitle() + (testSubject.getIs_multi() ? "(多选)" : "(单选)")));
        adapter.setMultiMode(!testSubject.getIs_multi());
        adapter.setNewData(testSubject.getOption());
    }


    /**
     * Sets enabled and clickable together, so a disabled button takes no clicks.
     */
    private void setSubmitEnabled(boolean enabled)
    {
        submitButton.setEnabled(enabled);
        submitButton.setClickable(enabled);
    }

    public void setProgressListener(ProgressListener progressListener)
    {
        this.progressListener = progressListener;
    }

    private void loadSubjects()
    {
        // A disposed CompositeDisposable disposes anything added to it at once. After
        // onDestroyView a fresh one is needed, or the request would be cancelled immediately.
        if (disposables == null || disposables.isDisposed())
        {
            disposables = new CompositeDisposable();
        }

        disposables.add(UserNetHelper
                .INSTANCE
                .getTestSubject()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Result<List<TestSubjectEntity>>>()
                {
                    @Override
                    public void accept(Result<List<TestSubjectEntity>> result) throws Exception
                    {
                        // A null result or null data returns early and leaves the loading state on
                        // screen.
                        if (result == null || result.getData() == null)
                        {
                            return;
                        }

                        statusView.clearViews();
                        subjects.clear();
                        subjects.addAll(result.getData());
                        // A reload starts the quiz again from the first subject.
                        index = 0;
                        showSubject(index);
                    }
                }, new Consumer<Throwable>()
                {
                    @Override
                    public void accept(Throwable throwable) throws Exception
                    {
                        // The failed state offers the retry action wired in onCreateView, which
                        // calls loadSubjects again.
                        ToastUtil.show(getActivity(), throwable.getMessage());
                        statusView.showFailed();
                    }
                }));
    }




    /**
     * Called by the adapter when the selection is right: submit is enabled and any earlier error
     * tip is cleared.
     */
    @Override
    public void onAllCorrect()
    {
        setSubmitEnabled(true);
        errorTip.setText("");
    }

    @Override
    public void onNotAllCorrect()
    {
        setSubmitEnabled(false);
        errorTip.setText(getString(R.string.news_anwser_error_tip));
    }


    /**
     * Submit on the last subject completes the quiz; with 3 subjects that is index 2. On an
     * earlier subject, index 0 or 1, submit shows the next one. Completion needs an available
     * network and a set listener: onComplete then runs and submit is disabled against a second
     * press. Otherwise the network error is shown and submit stays enabled, so the user can try
     * again.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.btn_submit)
        {
            if(index == subjects.size()-1)
            {
                if(NetworkUtil.isNetworkAvailable(getActivity().getApplicationContext()))
                {
                    if(progressListener != null)
                    {
                        progressListener.onComplete();
                        setSubmitEnabled(false);
                        return;
                    }
                }
                NetworkUtil.showNetworkError(getActivity().getApplicationContext());
                setSubmitEnabled(true);
            }
           else if(index < subjects.size())
            {
                showSubject(++index);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogFullScreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.news_fragment_testing, container);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView_requestion);
        errorTip = (AppCompatTextView) view.findViewById(R.id.tv_error_tip);
        questionTitle = (AppCompatTextView) view.findViewById(R.id.tv_question_titile);

        // Turns off vertical scrolling inside the option list itself.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false)
        {
            @Override
            public boolean canScrollVertically()
            {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        adapter = new TaskSubjectAdapter(null);
        recyclerView.setAdapter(adapter);
        adapter.setSelectionListener(this);
        submitButton = (AppCompatButton) view.findViewById(R.id.btn_submit);
        submitButton.setOnClickListener(this);

        statusView = (LoadStatusView) view.findViewById(R.id.statusView);
        // The loading state stays until the first result arrives, since showSubject is only
        // reached through loadSubjects.
        statusView.showLoading();
        statusView.setRetryClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                loadSubjects();
            }
        });
        return view;
    }


    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Disposing stops a request still in flight, so its callbacks do not touch views that are
        // gone.
        disposables.dispose();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.dimAmount = 0.70f;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        window.setAttributes(params);

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The load starts here, after onCreateView has set up the adapter, buttons and status view
        // that its callbacks use.
        loadSubjects();
        getDialog().setCanceledOnTouchOutside(true);
    }



    /**
     * onProgress gets the zero-based position of the subject being shown, or the subject count
     * once all are done. onComplete marks the quiz as finished on the client.
     */
    public interface ProgressListener
    {
        void onProgress(int progress);

        void onComplete();
    }
}
