/*
 * Builds the tab's views in code: a screen view filling the frame, and a bottom bar with
 * play/pause and next. Each onCreateView opens a fresh player through UiPluginInit, which releases
 * the previous one. A background thread then fetches the first ten items from the video server and
 * posts them to the main thread. Playback starts from item 0 there when the list is not empty.
 */
package com.valsaro.ui_plugin.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.valsaro.api.SohuPlayerItemBuilder;
import com.valsaro.api.SohuScreenView;
import com.valsaro.api.ValsaRoPlayer;
import com.valsaro.player.protocol.JsonRequest;
import com.valsaro.ui_plugin.api.UiPluginInit;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The video tab of the player UI plugin: a screen view with a ValsaRoPlayer playing the items the video server
 * lists, with play/pause and next.
 */
public class ValsaRoFragment extends Fragment {

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		FrameLayout root = new FrameLayout(inflater.getContext());
		SohuScreenView screen = new SohuScreenView(inflater.getContext());
		root.addView(screen);
		ValsaRoPlayer player = UiPluginInit.open();
		player.setSohuScreenView(screen);

		LinearLayout bar = new LinearLayout(inflater.getContext());
		Button play = new Button(inflater.getContext());
		play.setText("暂停");
		play.setOnClickListener(v -> {
			// The label names what the next tap does: pause while playing, play while paused.
			if (player.isPlaybackState()) {
				player.pause();
				play.setText("播放");
			} else {
				player.play();
				play.setText("暂停");
			}
		});
		Button next = new Button(inflater.getContext());
		next.setText("下一个");
		next.setOnClickListener(v -> player.next());
		bar.addView(play);
		bar.addView(next);
		root.addView(bar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));

		// the item list comes from the video server, off the main thread
		new Thread(() -> {
			// request blocks on the network, which is why it runs off the main thread; a failed
			// request leaves page null and the list empty.
			JSONObject page = new JsonRequest(root.getContext(), "list?page=1&size=10").request();
			JSONArray array = page == null ? null : page.optJSONArray("items");
			ArrayList<SohuPlayerItemBuilder> items = new ArrayList<>();
			for (int i = 0; array != null && i < array.length(); i++) {
				JSONObject o = array.optJSONObject(i);
				// Missing fields default to "" for title and 0 for aid, vid and site.
				items.add(new SohuPlayerItemBuilder(o.optString("title"), o.optLong("aid"), o.optLong("vid"), o.optInt("site")));
			}
			// post hands setDataSource and play to the main thread, where the views live.
			root.post(() -> {
				if (!items.isEmpty()) {
					player.setDataSource(items, 0);
					player.play();
				}
			});
		}).start();
		return root;
	}
}
