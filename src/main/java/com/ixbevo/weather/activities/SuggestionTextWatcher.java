/*
 * Requests place-name suggestions after each edit of a text field through the held
 * SuggestionSearch, passing the city fixed at construction; only afterTextChanged acts, and the
 * other two hooks are empty.
 */
package com.ixbevo.weather.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.mapapi.search.sug.SuggestionSearch;

final class SuggestionTextWatcher implements TextWatcher
{
  /**
   * Held for the watcher's whole lifetime; each edit reuses this one instance rather than creating
   * a new search.
   */
  final SuggestionSearch suggestionSearch;
  final String city;

  SuggestionTextWatcher(SuggestionSearch suggestionSearch, String city)
  {
    this.suggestionSearch = suggestionSearch;
    this.city = city;
  }

  @Override
  public final void onTextChanged(CharSequence text, int start, int before, int count)
  {
  }

  @Override
  public final void beforeTextChanged(CharSequence text, int start, int count, int after)
  {
  }

  @Override
  public final void afterTextChanged(Editable editable)
  {
    // Trimmed text; blank or whitespace-only input starts no suggestion search. The city goes
    // unchanged with every search.
    String text = editable.toString().trim();
    if (!TextUtils.isEmpty(text))
      PoiSearchHelper.requestSuggestion(this.suggestionSearch, text, this.city);
  }
}
