/*
 * Tests two pieces of library code. One is mime lookup, first by file name and then by the file's
 * leading bytes. The other is the auto-scrolling banner view: its page dots, its first page, and
 * its auto-scroll, including staying still while it is detached from the window. The banner helper
 * builds adapters whose image loading and clicks do nothing, so only paging is under test. Tests
 * that start auto-scroll stop it before they end.
 */
package com.taotao.utils.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.taotao.core.views.viewpager.bannerviewpager.AutoBannerView;
import com.taotao.core.views.viewpager.bannerviewpager.BannerPagerAdapter;
import com.taotao.core.views.viewpager.bannerviewpager.PageDotView;
import com.taotao.utils.download.mime.Other;
import com.taotao.utils.download.mime.utils.FileHeaderMimeUtils;
import com.taotao.utils.download.mime.utils.GlobalMimeManager;
import com.taotao.voicechange.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class LibrariesTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void mimeIsFoundByNameAndByContent() throws Exception {
        GlobalMimeManager mimes = GlobalMimeManager.getInstance();
        // A name lookup with no given mime must map .apk and .mp3 to their types and return null
        // for an unknown extension.
        assertEquals("application/vnd.android.package-archive", mimes.parseMimeByMimeAndFileName(null, "game.apk"));
        assertEquals("audio/mpeg", mimes.parseMimeByMimeAndFileName(null, "song.mp3"));
        assertNull(mimes.parseMimeByMimeAndFileName(null, "data.unknown"));
        assertTrue(mimes.getMimes(Other.class).contains("image/png"));
        assertEquals("image/png", FileHeaderMimeUtils.getMime(new File("stubs/content/static/voice_change/images/album_1.png")));
        assertEquals("*/*", FileHeaderMimeUtils.getMime(new File("README.md")));
        // A signature longer than five bytes.
        File clip = new File(app.getCacheDir(), "clip");
        // The file is nine bytes, including one trailing byte after the signature, so the match
        // must compare past the first five bytes.
        java.nio.file.Files.write(clip.toPath(), new byte[]{0x30, 0x26, (byte) 0xB2, 0x75, (byte) 0x8E, 0x66, (byte) 0xCF, 0x11, 0});
        assertEquals("video/x-ms-asf", FileHeaderMimeUtils.getMime(clip));
    }

    private BannerPagerAdapter<String> banner(String... items) {
        // The anonymous subclass fills in the adapter's three abstract hooks. Each item's string
        // is used as its own image URL.
        return new BannerPagerAdapter<String>(app, Arrays.asList(items)) {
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
        };
    }

    @Test
    public void bannerPagesThroughItsItems() throws Exception {
        AutoBannerView<String> banner = new AutoBannerView<>(app);
        BannerPagerAdapter<String> items = banner("a", "b", "c");
        // Another banner's adapter, with one item, exists at the same time.
        banner("d");
        banner.setAdapter(items);
        // The dot view must show three dots, one per item of the adapter set here and not of the
        // one-item adapter built after it.
        assertEquals(3, ((PageDotView) banner.findViewById(com.taotao.core.R.id.dotView)).getChildCount());
        androidx.viewpager.widget.ViewPager pager = banner.findViewById(com.taotao.core.R.id.bannerViewPager);
        int first = pager.getCurrentItem();
        // The pager's first page must map to item 0, so its position is a multiple of the item
        // count.
        assertEquals(0, first % 3);
        // Waits in real time, up to 30 s, for auto-scroll to advance exactly one page.
        // stopAutoScroll then keeps the scroll timer from running into later tests.
        TestSupport.waitFor(() -> pager.getCurrentItem() == first + 1);
        banner.stopAutoScroll();
    }

    @Test
    public void bannerWithoutItemsShowsNothingAndStandsStillOffTheScreen() throws Exception {
        android.app.Activity activity = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        activity.setContentView(screen);
        AutoBannerView<String> empty = new AutoBannerView<>(activity);
        // With an empty item list, the pager must create no pages even after it is attached and
        // the looper has run.
        empty.setAdapter(banner());
        screen.addView(empty);
        ShadowLooper.idleMainLooper();
        androidx.viewpager.widget.ViewPager emptyPager = empty.findViewById(com.taotao.core.R.id.bannerViewPager);
        assertEquals(0, emptyPager.getChildCount());
        screen.removeView(empty);

        AutoBannerView<String> banner = new AutoBannerView<>(activity);
        banner.setAdapter(banner("a", "b", "c"));
        screen.addView(banner);
        androidx.viewpager.widget.ViewPager pager = banner.findViewById(com.taotao.core.R.id.bannerViewPager);
        // The banner is attached and then detached at once. The position read after this is the
        // one it must keep while off the screen.
        screen.removeView(banner);
        int left = pager.getCurrentItem();
        // Real time passes for 3.5 s, and due tasks then run. The detached pager must still be on
        // the same page.
        Thread.sleep(3500);
        ShadowLooper.idleMainLooper();
        assertEquals(left, pager.getCurrentItem());
        screen.addView(banner);
        // Attaching the banner again must restart auto-scroll, one page on from where it stopped.
        TestSupport.waitFor(() -> pager.getCurrentItem() == left + 1);
        banner.stopAutoScroll();
    }
}
