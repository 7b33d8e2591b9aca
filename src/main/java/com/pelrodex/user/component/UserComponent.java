/*
 * Registers a new UserService under IUserService's simple name and then initialises the
 * UserManager singleton; onStop removes the registration by that same key.
 */
package com.pelrodex.user.component;

import com.pelrodex.router.component.IComApplication;
import com.pelrodex.router.component.IUserService;
import com.pelrodex.router.component.RouterRegister;
import com.pelrodex.user.session.UserManager;

public class UserComponent implements IComApplication {

    @Override
    public void onCreate() {
        // Registration comes before UserManager init, so the service is already reachable while
        // init runs.
        RouterRegister.getInstance().addService(IUserService.class.getSimpleName(), new UserService());
        UserManager.getInstance().init();
    }

    @Override
    public void onStop() {
        RouterRegister.getInstance().removeService(IUserService.class.getSimpleName());
    }

}
