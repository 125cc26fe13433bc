/*
 * Numeric helpers plus the theme-mode options of the appearance page. clamp bounds a value without
 * checking the range, while coerceIn rejects an inverted range before clamping. buildOptions makes
 * one AppearanceItem per ThemeMode entry, in entry order, and marks the one equal to the state's
 * mode as selected.
 */
package unnamed;

import android.content.Context;
import com.google.android.material.color.MaterialColors;
import com.quanoro.tvsearch.R;
import java.util.ArrayList;
import java.util.List;

public final class MathUtils {
   private MathUtils() {
   }

   public static float clamp(float value, float min, float max) {
      // With min greater than max the result is min, e.g. clamp(5, 10, 2) gives 10; a NaN value
      // fails the comparison, reaches Math.min and stays NaN.
      return value < min ? min : Math.min(value, max);
   }

   public static float coerceIn(float value, float min, float max) {
      if (min > max) {
         throw new IllegalArgumentException("Cannot coerce value to an empty range: maximum " + max + " is less than minimum " + min + ".");
      }

      return clamp(value, min, max);
   }

   public static int roundToInt(float value) {
      return DisplayMetricsUtil.roundToInt(value);
   }

   /** The integers from start up to, not including, end. */
   public static IntRange until(int start, int end) {
      // The end is exclusive, so until(0, 3) covers 0..2, and until(3, 3) is the empty range 3..2.
      return new IntRange(start, end - 1);
   }

   /** The theme mode options of the appearance page, the one of [state] selected. */
   public static List<AppearanceItem> buildOptions(Context context, ThemeState state) {
      // The last argument is the color used when the theme does not resolve colorPrimary.
      int accent = MaterialColors.getColor(context, androidx.appcompat.R.attr.colorPrimary, 0xFF6750A4);
      List<AppearanceItem> options = new ArrayList<>();
      for (ThemeMode mode : ThemeMode.getEntries()) {
         int title;
         int background;
         int foreground;
         switch (mode) {
            case LIGHT:
               title = R.string.appearance_theme_light_mode;
               background = 0xFFF7F2FA;
               foreground = 0xFF1D1B20;
               break;
            case DARK:
               title = R.string.appearance_theme_amoled_mode;
               background = 0xFF000000;
               foreground = 0xFFE6E0E9;
               break;
            // Any mode other than LIGHT and DARK takes the system-mode title and colors.
            default:
               title = R.string.appearance_theme_system_mode;
               background = 0xFF7B777F;
               foreground = 0xFFFFFFFF;
         }
         options.add(new AppearanceItem(mode.getKey(), context.getString(title), background, foreground, 0xFF79747E, accent, mode == state.getThemeMode()));
      }
      return options;
   }
}
