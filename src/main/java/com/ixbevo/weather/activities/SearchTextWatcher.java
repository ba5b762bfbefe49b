/*
 * Runs a point-of-interest search after each edit of the search box, passing the field's context,
 * the trimmed text and the stored callback to PoiSearchHelper.search; the other two TextWatcher
 * hooks do nothing.
 */
package com.ixbevo.weather.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

final class SearchTextWatcher implements TextWatcher
{
  final EditText editText;
  final PoiSearchHelper.SearchCallback searchCallback;

  SearchTextWatcher(EditText editText, PoiSearchHelper.SearchCallback searchCallback)
  {
    this.editText = editText;
    this.searchCallback = searchCallback;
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
    // Whitespace-only edits start no search.
    String text = editable.toString().trim();
    if (!TextUtils.isEmpty(text))
      PoiSearchHelper.search(this.editText.getContext(), text, this.searchCallback);
  }
}
