/*
 * Presenter contract for the publish screen; it declares no methods.
 */
package com.pelrodex.blct.formation.fragment.contract;

public interface PublishPresenter {
}
