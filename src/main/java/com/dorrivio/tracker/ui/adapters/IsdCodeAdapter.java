/*
 * Lists countries from a CountryCursor with the name, the upper-cased country code, the dial code
 * and a flag image fetched by Glide. When selectionEnabled is set, tapping a row stores its dial
 * code, name and code in shared preferences and saves digit limits for that code. The list is then
 * redrawn so the card matching the stored dial code is highlighted. Without the flag, rows only
 * display and taps do nothing.
 */
package com.dorrivio.tracker.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrivio.tracker.loader.TrackerUtils;
import com.dorrivio.tracker.provider.country.CountryCursor;
import com.dorrivio.tracker.services.PreferenceHelper;
import com.bumptech.glide.Glide;
import com.phoneutils.crosspromotion.NativeAdCursorAdapter;
import com.phoneutils.crosspromotion.R;

public class IsdCodeAdapter extends NativeAdCursorAdapter {
    private Context context;
    /**
     * Fixed at construction; it controls both whether taps save a country and whether rows are
     * highlighted.
     */
    private boolean selectionEnabled;

    public IsdCodeAdapter(Context context, boolean selectionEnabled, RecyclerView recyclerView) {
        super(context, recyclerView, null);
        this.context = context;
        this.selectionEnabled = selectionEnabled;
    }

    private Context getContext() {
        return context;
    }

    @Override
    protected int getNativeAdHeight() {
        return 150;
    }

    @Override
    protected int getNativeAdWidth() {
        return (int) ((context.getResources().getDisplayMetrics().widthPixels / context.getResources().getDisplayMetrics().density) - 15);
    }

    @Override
    protected int getShowAdPerItems() {
        // Screen height in dp over 100, truncated: 640 dp gives 6.
        return (int) ((context.getResources().getDisplayMetrics().heightPixels / context.getResources().getDisplayMetrics().density) / 100);
    }

    @Override
    protected boolean showAdFromTop() {
        return false;
    }

    public class IsdCodeViewHolder extends NativeAdCursorAdapter.ViewHolder {
        private TextView countryView;
        private TextView dialCodeView;
        private ImageView flagView;
        private ImageView selectedView;
        private CardView cardView;

        public IsdCodeViewHolder(View itemView) {
            super(itemView);
            flagView = (ImageView) itemView.findViewById(com.mango.number.tracker.callerid.R.id.ivCountry);
            selectedView = (ImageView) itemView.findViewById(com.mango.number.tracker.callerid.R.id.ivSelected);
            countryView = (TextView) itemView.findViewById(com.mango.number.tracker.callerid.R.id.tvCountry);
            dialCodeView = (TextView) itemView.findViewById(com.mango.number.tracker.callerid.R.id.tvDialCode);
            cardView = (CardView) itemView.findViewById(com.mango.number.tracker.callerid.R.id.cardLayout);
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Cursor cursor) {
        bindIsdItem((ViewHolder) holder, cursor);
    }

    public void bindIsdItem(ViewHolder viewHolder, Cursor cursor) {
        if (viewHolder instanceof IsdCodeViewHolder) {
            final IsdCodeViewHolder isdCodeViewHolder = (IsdCodeViewHolder) viewHolder;
            CountryCursor countryCursor = new CountryCursor(cursor);
            // getCountryCode must be non-null here, since it is upper-cased for display and also
            // used raw, in its stored case, for the flag image and the preferences.
            isdCodeViewHolder.countryView.setText(countryCursor.getCountryName() + " (" + countryCursor.getCountryCode().toUpperCase() + ")");
            isdCodeViewHolder.dialCodeView.setText(countryCursor.getDialCode());

            // Copied into finals so the click closure keeps this row's values after the cursor
            // moves on.
            final String dialCode = countryCursor.getDialCode();
            final String countryName = countryCursor.getCountryName();
            final String countryCode = countryCursor.getCountryCode();
            // The flag is fetched by Glide from a remote address built from the raw country code.
            // The row is shown before the image arrives.
            Glide.with(context)
                    .load("http://www.geonames.org/flags/x/" + countryCursor.getCountryCode() + ".gif")
                    .into(isdCodeViewHolder.flagView);

            final View.OnClickListener detailsListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionEnabled) {
                        // The leading character of the dial code is dropped before storing, so
                        // "+44" is saved as "44", and the same digits are passed to
                        // saveDigitLimits.
                        PreferenceHelper.setSharedPreference(context, "key_dial_code", dialCode.substring(1));
                        PreferenceHelper.setSharedPreference(context, "key_country_name", countryName);
                        PreferenceHelper.setSharedPreference(context, "key_country_code", countryCode);
                        TrackerUtils.saveDigitLimits(context, dialCode.substring(1));
                        // Rebinding every row moves the highlight to the newly stored country and
                        // clears it from the previous one.
                        notifyDataSetChanged();
                    }
                }
            };

            if (selectionEnabled) {
                // The comparison adds "+" back to TrackerUtils.getDialCode, so a row is
                // highlighted only when that value equals its dial code without the sign: "+44"
                // matches "44".
                if (dialCode.equals("+" + TrackerUtils.getDialCode(context))) {
                    isdCodeViewHolder.selectedView.setVisibility(View.VISIBLE);
                    isdCodeViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, R.color.colorCardBackground));
                } else {
                    isdCodeViewHolder.selectedView.setVisibility(View.GONE);
                    isdCodeViewHolder.cardView.setCardBackgroundColor(ContextCompat.getColor(context, android.R.color.white));
                }
            }
            // The same listener is set on every bind whether or not selection is enabled; it
            // checks the flag when tapped.
            isdCodeViewHolder.countryView.setOnClickListener(detailsListener);
            isdCodeViewHolder.selectedView.setOnClickListener(detailsListener);
            isdCodeViewHolder.flagView.setOnClickListener(detailsListener);
            isdCodeViewHolder.dialCodeView.setOnClickListener(detailsListener);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return super.onCreateViewHolder(parent, viewType);
        }
        // Inflated with a null parent; rows of view type 1 come from the base class instead.
        return new IsdCodeViewHolder(LayoutInflater.from(getContext()).inflate(com.mango.number.tracker.callerid.R.layout.item_isd_code, null));
    }
}
