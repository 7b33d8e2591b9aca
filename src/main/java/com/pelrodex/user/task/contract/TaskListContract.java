/*
 * Declares no members; TaskListPresenter implements it as its contract type.
 */
package com.pelrodex.user.task.contract;

public interface TaskListContract {
}
