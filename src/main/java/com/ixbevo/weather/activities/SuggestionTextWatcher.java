package com.ixbevo.weather.activities;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.baidu.mapapi.search.sug.SuggestionSearch;

final class SuggestionTextWatcher implements TextWatcher
{
  final SuggestionSearch suggestionSearch;
  final String keyword;

  SuggestionTextWatcher(SuggestionSearch suggestionSearch, String keyword)
  {
    this.suggestionSearch = suggestionSearch;
    this.keyword = keyword;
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
    // Trimmed text; blank or whitespace-only input starts no suggestion search. The keyword goes
    // unchanged with every search.
    String str = editable.toString().trim();
    if (!TextUtils.isEmpty(str))
      PoiSearchHelper.requestSuggestion(this.suggestionSearch, str, this.keyword);
  }
}
