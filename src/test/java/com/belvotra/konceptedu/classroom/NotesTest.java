/*
 * Checks that a user without a plan can open a chapter's notes. The NOTES button must be enabled
 * and fully opaque, and tapping it must show the web fragment loading the stored file's URL under
 * the chapter's name. A real HTTP request to that URL must then answer with a PDF.
 */
package com.belvotra.konceptedu.classroom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.belvotra.konceptedu.R;
import com.belvotra.konceptedu.activity.MainFrameActivity;
import com.belvotra.konceptedu.fragment.QaChapterDetailFragment;
import com.belvotra.konceptedu.fragment.SrWebFragment;

import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import backend.Catalog;

/** Notes of pdf type open in the web view; notes are open to every user. */
public class NotesTest extends ClassroomScreens {

    @Test
    public void pdfNotesOpenInTheWebViewWithoutAPlan() throws Exception {
        // No plan is set on this user, unlike the subscriber helper in the video tests, so this is
        // the unpaid path.
        MainFrameActivity m = home(newUser("notes"));
        Catalog.Chapter ch = Catalog.chapter(403);
        View d = openChapter(m, R.id.linear_qa, 2, QaChapterDetailFragment.class, ch);
        // On this detail screen the notes entry uses the btn_videos id, and its label is checked
        // to read NOTES.
        View notes = d.findViewById(R.id.btn_videos);
        assertEquals("NOTES", text(d, R.id.btn_videos));
        assertTrue(notes.isClickable());
        // Alpha is a float, so full opacity is compared with a small tolerance.
        assertEquals(1f, notes.getAlpha(), 0.001f);
        notes.performClick();

        View web = await(m, SrWebFragment.class).getView();
        String url = backend.store.url(ch.pdf);
        // Robolectric's WebView shadow records the last URL passed to loadUrl, so the exact stored
        // URL is checked without rendering anything.
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.sr_web)).getLastLoadedUrl());
        assertEquals(ch.cname, m.getSupportActionBar().getTitle());

        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals("application/pdf", c.getContentType());
        // A PDF body starts with the '%' of its header, so reading one byte is enough to tell it
        // from an error page.
        try (InputStream in = c.getInputStream()) {
            assertEquals('%', in.read());
        }
    }
}
