// Stand-in for androidx.emoji2:emoji2-views (not served by any registry): EmojiButton is a button
// that draws emoji with EmojiCompat, as appcompat's AppCompatButton already does.
package androidx.emoji2.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

public class EmojiButton extends AppCompatButton {

	public EmojiButton(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}
}
