package com.pelrodex.user.task.repository;

import com.evvenix.net.Result;
import com.pelrodex.user.net.UserNetHelper;
import com.pelrodex.user.task.contract.TaskListRepository;
import com.pelrodex.user.task.entity.TaskListBean;

import io.reactivex.f;

import java.util.List;

public class TaskListRepositoryImpl implements TaskListRepository {

    /**
     * Not declared on TaskListRepository, so callers must hold this concrete type. It uses the
     * same stream setup as CoinRepositoryImpl.
     */
    public f<Result<List<TaskListBean>>> getTaskList() {
        return UserNetHelper.INSTANCE.getTaskList()
                .b(io.reactivex.h0.b_2.b())
                .a(io.reactivex.android.b.a_2.a());
    }
}
