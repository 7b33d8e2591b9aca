package com.valretix.core.factory;

import com.valretix.platform.feed.BaseFeedAdAdapter;

/** The self-rendered feed networks of the SDK: none is in this build. */
public class FeedAdFactory extends PluginFactory<BaseFeedAdAdapter> {
    private static final FeedAdFactory instance = new FeedAdFactory();

    private FeedAdFactory() {
        super("Feed");
    }

    public static FeedAdFactory getInstance() {
        return instance;
    }
}
