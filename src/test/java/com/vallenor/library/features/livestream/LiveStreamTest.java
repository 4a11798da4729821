/*
 * Starts the church activity, reads the live-stream area's URL from its church and asks
 * LiveStreamRepository for the schedule, then checks the fields of the first two entries. The
 * second entry's feed URL is passed back to the repository, which fills that same LiveStream
 * object from its feed. Both repository calls go through call, which runs the suspend function to
 * completion on the test thread and unwraps its Either.
 */
package com.vallenor.library.features.livestream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.vallenor.backend.Backend;
import com.vallenor.library.ChurchActivity;
import com.vallenor.library.ChurchTestSupport;
import com.vallenor.library.area.LiveStreamVideoArea;
import com.vallenor.library.model.Church;
import com.vallenor.library.model.LiveStream;
import com.vallenor.library.repository.IOUtils;
import com.vallenor.library.repository.ListResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.ZonedDateTime;
import java.util.List;

import arrow.core.Either;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineScope;

/** The live-stream area's schedule and an external stream's own feed, from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LiveStreamTest {

	@Test
	public void theScheduleListsTheStreamsAndAnExternalStreamFillsFromItsFeed() throws Exception {
		final ChurchActivity activity = ChurchTestSupport.startChurch();
		final Church church = activity.getChurch();
		final String base = Backend.start().url();
		final String url = ((LiveStreamVideoArea) church.getAreaByType("livestream")).getUrl();
		// The lambda receives the coroutine's Continuation as done and passes it as the
		// repository's last argument, which is how the suspend function is called from Java. The
		// explicit type witness is needed because T cannot be inferred before getItems() is
		// chained on.
		final List<LiveStream> streams = LiveStreamTest.<ListResult<LiveStream>>call((scope, done) ->
				LiveStreamRepository.INSTANCE.getAllLiveStreams(church, url, IOUtils.SOURCE.NEW_CONTENT_ONLY, done)).getItems();
		final LiveStream sunday = streams.get(0);
		assertEquals("Sunday Worship", sunday.getTitle());
		assertEquals(ZonedDateTime.parse("2026-06-07T09:00:00Z"), sunday.getStartTime());
		// The expected URL is built from the base URL of the running backend, so the assertion
		// holds whatever port it started on.
		assertEquals(base + "media/sunday.m3u8", sunday.getVideoURL()); // the redirect's target
		assertEquals("ls-sunday", sunday.getAppsChatId());
		assertEquals(List.of("p5"), sunday.getLeaders());
		assertNull(sunday.getFeedURL());

		final LiveStream midweek = streams.get(1);
		assertNull(midweek.getTalkJsChatId());
		// Here T is inferred from the assignment, so no type witness is needed.
		final LiveStream live = call((scope, done) ->
				LiveStreamRepository.INSTANCE.getAllLiveStreamsFromRSS(church, midweek, midweek.getFeedURL(), done));
		// assertSame rather than assertEquals: the repository updates the stream it was given and
		// answers with that same instance.
		assertSame(midweek, live);
		assertEquals("Midweek Prayer: live now", live.getTitle());
		assertEquals(ZonedDateTime.parse("2026-06-10T20:00:00Z"), live.getEndTime());
		assertEquals(true, live.getSimulated());
		assertEquals(base + "media/midweek.m3u8", live.getVideoURL());
	}

	/** The value of the repository's answer. */
	@SuppressWarnings("unchecked")
	private static <T> T call(Function2<CoroutineScope, Continuation<Object>, Object> call) throws InterruptedException {
		// runBlocking starts the lambda as the coroutine body and blocks until it completes.
		// getOrNull gives the right-hand value, or null for a Left, so a failed request shows up
		// as a null or a failed assertion in the test rather than an exception here.
		return ((Either<?, T>) BuildersKt.runBlocking(EmptyCoroutineContext.INSTANCE, call)).getOrNull();
	}
}
