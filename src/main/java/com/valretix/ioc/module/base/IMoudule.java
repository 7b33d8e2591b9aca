package com.valretix.ioc.module.base;

/** A module of the SDK that is loaded by class name when present. */
public interface IMoudule {
}
