package com.pelrodex.eventbus;

import android.view.ViewGroup;

import java.util.List;

/** Asks for the adverts of a circle list row to be shown in its view group. */
public class BeanCircle {
    public ViewGroup viewGroup;
    public List<?> adBeans;
}
