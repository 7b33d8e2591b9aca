package com.pelrodex.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.os.Bundle;
import android.app.Activity;

import com.evvenix.net.ServerTestSupport;
import com.pelrodex.news.album.activity.AlbumDetailActivity;
import com.pelrodex.news.album.activity.MainAlbumActivity;
import com.pelrodex.news.detail.view.CommentDetailActivity;
import com.pelrodex.news.detail.view.CommentListActivity;
import com.pelrodex.news.detail.view.ImageDetailActivity;
import com.pelrodex.news.games.activity.EditGamesActivity;
import com.pelrodex.news.main.fragment.NewsListFragment;
import com.pelrodex.news.main.fragment.NewsTabFragment;
import com.pelrodex.news.search.view.NewsSearchActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = com.pelrodex.base.BaseApplication.class)
public class NewsSmokeTest {
    @Rule
    public ServerTestSupport serverRule = new ServerTestSupport();

    private <T extends Activity> T open(Class<T> cls, String... kv) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        for (int i = 0; i < kv.length; i += 2) intent.putExtra(kv[i], kv[i + 1]);
        T a = Robolectric.buildActivity(cls, intent).setup().get();
        NewsTestSupport.idle();
        return a;
    }

    private void dump(String name, Activity a) {
        System.out.println("SCREEN " + name + " " + dumpTexts(a.getWindow().getDecorView()));
    }

    static String dumpTexts(android.view.View v) {
        StringBuilder sb = new StringBuilder();
        if (v instanceof android.support.v7.widget.RecyclerView) sb.append("{RV ").append(((android.support.v7.widget.RecyclerView) v).getAdapter() == null ? -1 : ((android.support.v7.widget.RecyclerView) v).getAdapter().getItemCount()).append(" children=").append(((android.view.ViewGroup) v).getChildCount()).append(" h=").append(v.getHeight()).append('}');
        if (v instanceof android.widget.TextView && v.isShown()) sb.append('[').append(((android.widget.TextView) v).getText()).append(']');
        if (v instanceof android.view.ViewGroup) for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) sb.append(dumpTexts(((android.view.ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    @Test public void commentList() { dump("comments", open(CommentListActivity.class, "topic_id", "1001", "game_alias", "blzz")); }
    @Test public void commentDetail() { dump("commentDetail", open(CommentDetailActivity.class, "comment_id", "8001", "game_alias", "blzz")); }
    @Test public void imageDetail() { dump("image", open(ImageDetailActivity.class, "topic_id", "1003", "game_alias", "blzz")); }
    @Test public void album() { dump("album", open(AlbumDetailActivity.class, "subId", "71", "game_alias", "blzz")); }
    @Test public void mainAlbum() { dump("mainAlbum", open(MainAlbumActivity.class, "game_alias", "blzz")); }
    @Test public void editGames() { dump("edit", open(EditGamesActivity.class)); }
    @Test public void search() { dump("search", open(NewsSearchActivity.class, "game_alias", "blzz", "game_tag_id", "1")); }

    private void host(String name, Fragment f) {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        a.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        NewsTestSupport.idle();
        dump(name, a);
    }

    @Test public void tabs() { host("tabs", new NewsTabFragment()); }
    @Test public void list() {
        NewsListFragment f = new NewsListFragment();
        Bundle b = new Bundle(); b.putString("param_id", "1"); b.putString("param_game_alias", "blzz"); f.setArguments(b);
        host("list", f);
    }
}
