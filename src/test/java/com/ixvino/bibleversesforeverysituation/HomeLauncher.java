/*
 * Runs as a preview of the first screen. It starts HomeActivity, waits until the verse and the
 * first category's picture have arrived, prints each visible non-empty text in tree order and
 * saves the whole window as a PNG. NATIVE graphics mode lets Robolectric draw real pixels into the
 * bitmap.
 */
package com.ixvino.bibleversesforeverysituation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start: opens HomeActivity under Robolectric against the stub server, prints what the first
 * screen shows and writes target/home.png. Run with `mvn -B test -Dtest=HomeLauncher`.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeLauncher extends AppTestSupport {

    @Test
    public void start() throws Exception {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TextView verse = activity.findViewById(R.id.verse);
        waitFor(() -> verse.getText().length() > 0);
        RecyclerView categories = activity.findViewById(R.id.rv_categories);
        // The first row's emoji drawable is set only after Picasso delivers the picture, so this
        // waits for both the rows and that image.
        waitFor(() -> categories.getChildCount() > 0
                && ((ImageView) categories.getChildAt(0).findViewById(R.id.emoji)).getDrawable() != null);
        System.out.println("== HomeActivity shows:");
        print(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, which must already hold a target folder,
        // or FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/home.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: target/home.png");
    }

    /**
     * A view that is not VISIBLE is skipped together with all its children. Buttons and edit
     * fields are TextViews too, so their text is printed.
     */
    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
