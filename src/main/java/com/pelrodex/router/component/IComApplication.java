package com.pelrodex.router.component;

/**
 * A module's entry point: RouterRegister creates it by class name and calls onCreate, where the
 * module registers its services; onStop removes them.
 */
public interface IComApplication {
    void onCreate();

    void onStop();
}
