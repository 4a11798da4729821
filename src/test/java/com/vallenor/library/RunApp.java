package com.vallenor.library;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.vallenor.library.area.AbstractArea;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start example (not a test): starts the backend stand-in and the app's ChurchActivity, prints
 * what the screen shows (title, bottom menu, the selected area and its content) and saves a picture of it to target/start.png.
 * Run with: mvn -q test -Dtest=RunApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {

	@Test
	public void run() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		System.out.println("Title: " + activity.getTitle());
		final Menu menu = ((BottomNavigationView) activity.findViewById(R.id.menu)).getMenu();
		final StringBuilder items = new StringBuilder();
		for (int i = 0; i < menu.size(); i++)
			items.append(i == 0 ? "" : " | ").append(menu.getItem(i).getTitle());
		System.out.println("Bottom menu: " + items);
		final AbstractArea area = activity.getCurrentArea();
		System.out.println("Selected area: " + (area != null ? area.getTitle() + " (" + area.getType() + ")" : "none"));
		final ViewGroup content = activity.findViewById(R.id.content_frame);
		ChurchTestSupport.await(() -> !texts(content).isEmpty());
		System.out.println("Its content: " + texts(content));
		final View root = activity.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		final Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved target/start.png");
	}

	/** The texts shown in the view and its children. */
	private static List<String> texts(View view) {
		final List<String> texts = new ArrayList<>();
		if (view instanceof TextView && view.isShown() && ((TextView) view).length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
		return texts;
	}
}
