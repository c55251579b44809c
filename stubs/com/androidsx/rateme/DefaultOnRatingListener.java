// Stand-in for androidsx rateme's DefaultOnRatingListener: a base for callers' listeners.
package com.androidsx.rateme;

public abstract class DefaultOnRatingListener implements OnRatingListener {
}
