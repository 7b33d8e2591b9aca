/*
 * Loads the task list for a TaskListView: loadTaskList subscribes to the repository's stream,
 * passes non-null data to showTaskList and errors to the view's onError, and drops null data
 * without telling the view.
 */
package com.pelrodex.user.task.presenter;

import com.evvenix.net.Result;
import com.pelrodex.base.mvp.BasePresenter;
import com.pelrodex.user.task.contract.TaskListContract;
import com.pelrodex.user.task.contract.TaskListView;
import com.pelrodex.user.task.entity.TaskListBean;
import com.pelrodex.user.task.repository.TaskListRepositoryImpl;

import io.reactivex.functions.Consumer;

import java.util.List;

public class TaskListPresenter extends BasePresenter<TaskListView> implements TaskListContract {

    /**
     * Held as the concrete class, since getTaskList is declared there and not on
     * TaskListRepository.
     */
    private TaskListRepositoryImpl repository;

    public TaskListPresenter() {
        repository = new TaskListRepositoryImpl();
    }

    /**
     * Each call starts a new request, and results arrive on the main thread through the
     * repository's observeOn.
     */
    public void loadTaskList() {
        repository.getTaskList().as(getView().isViewAttached())
                .subscribe(new Consumer<Result<List<TaskListBean>>>() {
                    @Override
                    public void accept(Result<List<TaskListBean>> result) throws Exception {
                        if (result.getData() != null) {
                            getView().showTaskList(result.getData());
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        getView().onError(throwable);
                    }
                });
    }
}
