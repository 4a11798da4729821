package com.vallenor.library.area;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenor.library.LibApplication;
import com.vallenor.library.features.common.chats.AbstractChatRoomViewModel;
import com.vallenor.library.features.livestream.LiveStreamChatRoomViewModel;
import com.vallenor.library.features.livestream.LiveStreamFragment;
import com.vallenor.library.model.LiveStream;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/** The church's live streams: their schedule comes from a feed (its url); a live stream may have a chat. */
public class LiveStreamVideoArea extends AbstractChatArea {

	protected String url;
	/** The live stream shown, once the schedule is loaded. */
	@Nullable protected transient LiveStream liveStream;

	/** The address of the schedule feed. */
	public String
	getUrl() {
		return url;
	}

	@Nullable public LiveStream
	getLiveStream() {
		return liveStream;
	}

	public void
	setLiveStream(@Nullable LiveStream liveStream) {
		this.liveStream = liveStream;
	}

	@NonNull @Override public Map<String, String>
	getRepositoryHeaders() {
		return Collections.singletonMap("client", "livestream");
	}

	/** The live stream's moderators lead its chat. */
	@NonNull @Override public List<String>
	getChatLeaderIds(@NonNull String chatId) {
		return liveStream != null && liveStream.getLeaders() != null ? liveStream.getLeaders() : Collections.emptyList();
	}

	@Nullable @Override public String
	getChatImageURL(@NonNull String chatId) {
		return null;
	}

	@NonNull @Override protected AbstractChatRoomViewModel
	createChatRoomViewModel(@NonNull String chatId) {
		return new LiveStreamChatRoomViewModel(LibApplication.getInstance(), this, chatId);
	}

	@Override public Class<? extends Fragment>
	getFragmentClass() {
		return LiveStreamFragment.class;
	}
}
