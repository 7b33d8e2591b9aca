/*
 * Declares no members; CoinPresenter implements it as its contract type.
 */
package com.pelrodex.user.task.contract;

public interface CoinContract {
}
