package com.vallenor.library.features.podcasts;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.vallenor.library.ChurchActivity;
import com.vallenor.library.databinding.ListitemPodcastBinding;
import com.vallenor.library.downloadManager.db.DownloadItem;
import com.vallenor.library.features.common.AreaItemHolder;
import com.vallenor.library.model.PodCast;

/**
 * A podcast's row: its title and a button for each thing it offers: listen to its audio, watch
 * its video, download its audio. The download button is off while the audio has a download.
 * Java, as the download observer gets null while the audio has no row, which a Kotlin lambda
 * would refuse.
 */
public class PodCastHolder extends AreaItemHolder<PodCast, ListitemPodcastBinding, PodCastAdapter, PodCastsFragment> {

	/** The podcast whose download the row follows. */
	private @Nullable PodCast              observed;
	private final     Observer<DownloadItem> downloadObserver;

	public PodCastHolder(@NonNull ListitemPodcastBinding binding, @NonNull PodCastsFragment fragment) {
		super(binding, fragment);
		downloadObserver = item -> binding.itemDownload.setEnabled(!observed.hasFileDownload());
		binding.itemPlayAudio.setOnClickListener(v -> getEntry().playAudio((ChurchActivity) fragment.requireActivity()));
		binding.itemPlayVideo.setOnClickListener(v -> getEntry().playVideo((ChurchActivity) fragment.requireActivity()));
		binding.itemDownload.setOnClickListener(v -> getEntry().download(fragment.getArea()));
	}

	@Override public void
	bindViewEntry() {
		final PodCast podCast = getEntry();
		final ListitemPodcastBinding binding = getBinding();
		binding.itemTitle.setText(podCast.getTitle());
		binding.itemPlayAudio.setVisibility(podCast.hasAudioURL() ? View.VISIBLE : View.GONE);
		binding.itemDownload.setVisibility(binding.itemPlayAudio.getVisibility());
		binding.itemPlayVideo.setVisibility(podCast.hasVideoURL() ? View.VISIBLE : View.GONE);
		if (observed != null)
			observed.removeObserver(downloadObserver);
		observed = podCast;
		binding.itemDownload.setEnabled(!podCast.hasFileDownload());
		podCast.observeDownload(getFragment().getDownloadItemViewModel(), getFragment().getViewLifecycleOwner(), downloadObserver);
	}
}
