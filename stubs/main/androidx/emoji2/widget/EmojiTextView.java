// Stand-in for androidx.emoji2:emoji2-views (not served by any registry): EmojiTextView is a text
// view that draws emoji with EmojiCompat, as appcompat's AppCompatTextView already does.
package androidx.emoji2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

public class EmojiTextView extends AppCompatTextView {

	public EmojiTextView(@NonNull Context context) {
		super(context);
	}

	public EmojiTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
