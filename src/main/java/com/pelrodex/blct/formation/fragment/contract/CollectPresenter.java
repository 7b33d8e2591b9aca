/*
 * Presenter contract for the collect screen; it declares no methods.
 */
package com.pelrodex.blct.formation.fragment.contract;

public interface CollectPresenter {
}
