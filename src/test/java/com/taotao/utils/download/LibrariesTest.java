package com.taotao.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.ImageView;

import com.taotao.core.views.viewpager.bannerviewpager.AutoBannerView;
import com.taotao.core.views.viewpager.bannerviewpager.BannerPagerAdapter;
import com.taotao.utils.download.mime.Other;
import com.taotao.utils.download.mime.utils.FileHeaderMimeUtils;
import com.taotao.utils.download.mime.utils.GlobalMimeManager;
import com.taotao.voicechange.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mimeIsFoundByNameAndByContent() {
        GlobalMimeManager mimes = GlobalMimeManager.getInstance();
        assertEquals("application/vnd.android.package-archive", mimes.parseMimeByMimeAndFileName(null, "game.apk"));
        assertEquals("audio/mpeg", mimes.parseMimeByMimeAndFileName(null, "song.mp3"));
        assertNull(mimes.parseMimeByMimeAndFileName(null, "data.unknown"));
        assertTrue(mimes.getMimes(Other.class).contains("image/png"));
        assertEquals("image/png", FileHeaderMimeUtils.getMime(new File("stubs/content/static/voice_change/images/album_1.png")));
        assertEquals("*/*", FileHeaderMimeUtils.getMime(new File("README.md")));
    }

    @Test
    public void bannerPagesThroughItsItems() throws Exception {
        AutoBannerView<String> banner = new AutoBannerView<>(app);
        banner.setAdapter(new BannerPagerAdapter<String>(app, Arrays.asList("a", "b", "c")) {
            @Override
            public void loadImage(ImageView imageView, String uri) {
            }

            @Override
            public String getImageUrl(String data) {
                return data;
            }

            @Override
            public void onClick(String data, View view, int pos) {
            }
        });
        androidx.viewpager.widget.ViewPager pager = banner.findViewById(com.taotao.core.R.id.bannerViewPager);
        int first = pager.getCurrentItem();
        assertEquals(0, first % 3);
        TestSupport.waitFor(() -> pager.getCurrentItem() == first + 1);
        banner.stopAutoScroll();
    }
}
