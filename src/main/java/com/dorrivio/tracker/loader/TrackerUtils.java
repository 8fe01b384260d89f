/*
 * Static helpers for looking up and showing phone numbers, built on libphonenumber and Android's
 * DateUtils. getDialCode and normalizeNumber turn a typed or logged number into a dial code plus a
 * national number. lookupUnknownAddress later parses that form back with a leading "+". It fills a
 * ContactModel from the library's offline carrier and place data, and adds the place's coordinates
 * when the platform has a geocoder. saveDigitLimits works out length limits for a country and
 * stores them as string preferences, and startReverseLookupService hands the open requests to
 * ContactSearchService.
 */
package com.dorrivio.tracker.loader;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.preference.PreferenceManager;
import android.text.format.DateUtils;

import com.dorrivio.tracker.model.ContactModel;
import com.dorrivio.tracker.services.ContactSearchService;
import com.dorrivio.tracker.services.PreferenceHelper;
import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberToCarrierMapper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.google.i18n.phonenumbers.geocoding.PhoneNumberOfflineGeocoder;
import com.mango.number.tracker.callerid.R;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class TrackerUtils {

    /**
     * The chosen dial code without "+", else the dial code of the device's country.
     */
    public static String getDialCode(Context context) {
        // The preference holds digits only, as the country screen stores them; a null read means
        // no dial code has been chosen yet.
        String dialCode = PreferenceManager.getDefaultSharedPreferences(context).getString("key_dial_code", null);
        if (dialCode == null) {
            // This falls back to the device locale's country; libphonenumber returns 0 for a
            // region it does not know, so such a locale gives "0".
            dialCode = String.valueOf(PhoneNumberUtil.getInstance().getCountryCodeForRegion(Locale.getDefault().getCountry()));
        }
        return dialCode;
    }

    /**
     * The national number, without "+", dial code, trunk prefix, spaces or dashes.
     */
    public static String normalizeNumber(String dialCode, String number) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            // dialCode must be plain digits for Integer.parseInt; a value such as "+91" throws
            // NumberFormatException rather than NumberParseException.
            String region = util.getRegionCodeForCountryCode(Integer.parseInt(dialCode));
            // Parsing against the dial code's region strips the country code, the trunk prefix and
            // the separators: with "91", the numbers "+91 98765-43210", "098765 43210" and
            // "919876543210" all give "9876543210".
            return util.getNationalSignificantNumber(util.parse(number, region));
        } catch (NumberParseException e) {
            // When the library rejects the text, every non-digit is dropped instead, so "*12#"
            // would come out as "12".
            return number.replaceAll("\\D", "");
        }
    }

    /**
     * Fills the model with the carrier and place of a number given as dial code and national
     * number, and with the place's coordinates where a geocoder finds them. A number with no known
     * place leaves the address empty.
     */
    public static void lookupUnknownAddress(String number, ContactModel model, Context context) {
        Phonenumber.PhoneNumber phoneNumber;
        try {
            // The number must already start with its dial code, because a null region lets the
            // library accept only the international form. On failure the method returns early and
            // the model is left untouched, so its address stays null.
            phoneNumber = PhoneNumberUtil.getInstance().parse("+" + number, null);
        } catch (NumberParseException e) {
            return;
        }
        // The carrier name may be an empty string when the library knows no carrier for the
        // number.
        model.setName(PhoneNumberToCarrierMapper.getInstance().getNameForNumber(phoneNumber, Locale.getDefault()));
        String place = PhoneNumberOfflineGeocoder.getInstance().getDescriptionForNumber(phoneNumber, Locale.getDefault());
        // ContactSearchService treats an empty or null address as not found.
        model.setAddress(place);
        // Coordinates are looked up only for a non-empty place on a device with a geocoder;
        // otherwise lat and lng keep their default of 0.0.
        if (!place.isEmpty() && Geocoder.isPresent()) {
            try {
                List<Address> found = new Geocoder(context).getFromLocationName(place, 1);
                if (found != null && !found.isEmpty()) {
                    model.setLat(found.get(0).getLatitude());
                    model.setLng(found.get(0).getLongitude());
                }
            } catch (IOException e) {
                // no coordinates without the geocoder's service
            }
        }
    }

    /**
     * Keeps the shortest and longest national number lengths of the dial code's country.
     */
    public static void saveDigitLimits(Context context, String dialCode) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        String region = util.getRegionCodeForCountryCode(Integer.parseInt(dialCode));
        // Because min starts at Integer.MAX_VALUE and max at 0, a region with no example numbers
        // stores "2147483647" and "0".
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (PhoneNumberUtil.PhoneNumberType type : util.getSupportedTypesForRegion(region)) {
            Phonenumber.PhoneNumber example = util.getExampleNumberForType(region, type);
            if (example != null) {
                // The length is measured on the national significant number, so the country code
                // and the trunk prefix are never counted.
                int length = util.getNationalSignificantNumber(example).length();
                min = Math.min(min, length);
                max = Math.max(max, length);
            }
        }
        PreferenceHelper.setSharedPreference(context, "key_min_digits", String.valueOf(min));
        PreferenceHelper.setSharedPreference(context, "key_max_digits", String.valueOf(max));
    }

    public static CharSequence getRelativeTime(Context context, long time) {
        // The result has minute resolution: a time 60000 ms in the past reads "1 minute ago".
        return DateUtils.getRelativeTimeSpanString(time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    public static String formatDuration(int seconds) {
        // The output is MM:SS below an hour and H:MM:SS from an hour on: 65 gives "01:05" and 3725
        // gives "1:02:05".
        return DateUtils.formatElapsedTime(seconds);
    }

    /**
     * The first letters of the first two words, upper-cased.
     */
    public static String getInitials(String name) {
        StringBuilder initials = new StringBuilder();
        if (name != null) {
            // Trimming first stops a leading space from making an empty first word. A blank name
            // still splits into one empty word, which the isEmpty check skips, so the result is
            // "".
            for (String word : name.trim().split("\\s+")) {
                // Every word is visited, but a letter is added only while fewer than two are held:
                // "john  smith junior" gives "JS".
                if (!word.isEmpty() && initials.length() < 2) {
                    initials.append(Character.toUpperCase(word.charAt(0)));
                }
            }
        }
        return initials.toString();
    }

    public static int getMarkerColor(Context context, int position) {
        TypedArray colors = context.getResources().obtainTypedArray(R.array.marker_colors);
        // The modulo cycles positions through the array: with three colours, position 5 takes
        // index 2. A missing colour gives 0.
        int color = colors.getColor(position % colors.length(), 0);
        // The colour is copied out before the TypedArray is recycled.
        colors.recycle();
        return color;
    }

    public static void startReverseLookupService(Context context) {
        // IntentService queues each start and handles the starts one at a time on its worker
        // thread, so each start scans the contact table again.
        context.startService(new Intent(context, ContactSearchService.class));
    }
}
