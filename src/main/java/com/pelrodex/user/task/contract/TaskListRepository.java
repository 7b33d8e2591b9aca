/*
 * Declares no members, so getTaskList exists only on TaskListRepositoryImpl.
 */
package com.pelrodex.user.task.contract;

public interface TaskListRepository {
}
