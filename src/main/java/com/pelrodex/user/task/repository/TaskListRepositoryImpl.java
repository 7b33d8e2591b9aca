/*
 * Fetches the task list through UserNetHelper, subscribing on the io scheduler and observing on
 * the Android main thread; getTaskList is not an override, since TaskListRepository declares no
 * methods.
 */
package com.pelrodex.user.task.repository;

import com.evvenix.net.Result;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.task.contract.TaskListRepository;
import com.pelrodex.user.task.entity.TaskListBean;

import io.reactivex.Flowable;

import java.util.List;

public class TaskListRepositoryImpl implements TaskListRepository {

    public Flowable<Result<List<TaskListBean>>> getTaskList() {
        return UserNetHelper.INSTANCE.getTaskList()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());
    }
}
