package com.valretix.ioc.module;

import com.valretix.ioc.module.base.IMoudule;

/** The integration checker module. */
public interface ICheckerPlug extends IMoudule {
}
