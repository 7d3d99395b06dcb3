/*
 * Lists currencies and locales from the JVM's locale table, formats amounts in a given currency
 * and converts amounts between currencies with javax.money. getCurrencies and getLocales both rely
 * on getCurrency, which maps a locale to its country's currency or null. convert runs each
 * conversion on one shared background thread and hands the price or the exception to a callback on
 * Android's main thread, so the callback can update views directly.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import javax.money.Monetary;
import javax.money.MonetaryAmount;
import javax.money.convert.MonetaryConversions;

public class CurrencyUtils {

    /**
     * Each call gets exactly one non-null argument: the price on success, or the error on failure.
     */
    public interface PriceCallback {
        void onResult(Double price, Exception error);
    }

    // the rate providers may refresh their rates online: conversions run off the main thread
    public static final Executor converter = Executors.newSingleThreadExecutor();

    /**
     * Each currency appears once, in the order of the first locale that uses it. Locales for which
     * getCurrency gives null are skipped.
     */
    public static List<Currency> getCurrencies() {
        List<Currency> currencies = new ArrayList<Currency>();
        for (Locale locale : Locale.getAvailableLocales()) {
            Currency currency = getCurrency(locale);
            if (currency != null && !currencies.contains(currency)) {
                currencies.add(currency);
            }
        }
        return currencies;
    }

    /**
     * Returns every available locale whose country uses the given currency; a locale with country
     * JP, for example, matches JPY. currency must not be null, since equals is called on it.
     */
    public static List<Locale> getLocales(Currency currency) {
        List<Locale> locales = new ArrayList<Locale>();
        for (Locale locale : Locale.getAvailableLocales()) {
            if (currency.equals(getCurrency(locale))) {
                locales.add(locale);
            }
        }
        return locales;
    }

    /**
     * Gives null for a language-only locale such as "en", for a region Currency.getInstance
     * rejects, and for a territory the JDK maps to no currency, such as Antarctica.
     */
    public static Currency getCurrency(Locale locale) {
        try {
            return locale.getCountry().isEmpty() ? null : Currency.getInstance(locale);
        } catch (IllegalArgumentException e) {
            return null; // a region that is no country, such as 001 (the world)
        }
    }

    /**
     * Uses the default locale's layout but the currency's own fraction digits, so JPY shows no
     * decimals and USD exactly two: format("USD", 3.5) gives "$3.50" under an en_US default. An
     * unknown code makes Currency.getInstance throw IllegalArgumentException.
     */
    public static String format(String currencyCode, double amount) {
        Currency currency = Currency.getInstance(currencyCode);
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(currency);
        format.setMinimumFractionDigits(currency.getDefaultFractionDigits());
        format.setMaximumFractionDigits(currency.getDefaultFractionDigits());
        return format.format(amount);
    }

    /**
     * The Handler is bound to the main looper whichever thread calls convert, so the callback
     * always runs on the main thread. Any exception, such as an unknown currency code or a missing
     * rate, is caught and passed on as the error.
     */
    public static void convert(final double amount, final String from, final String to, final PriceCallback callback) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        converter.execute(new Runnable() {
            @Override
            public void run() {
                Double price = null;
                Exception error = null;
                try {
                    MonetaryAmount money = Monetary.getDefaultAmountFactory().setCurrency(from).setNumber(amount).create();
                    // The amount is built in the source currency, converted with the default
                    // conversion chain, then reduced to a double.
                    price = money.with(MonetaryConversions.getConversion(Monetary.getCurrency(to))).getNumber().doubleValue();
                } catch (Exception e) {
                    error = e;
                }
                // The inner Runnable can capture only effectively final locals, hence these
                // copies.
                final Double result = price;
                final Exception failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(result, failure);
                    }
                });
            }
        });
    }
}
