/*
 * A search suggestion holding one string body, made Parcelable so FloatingSearchView can store it.
 * The body is the only field written to the parcel and read back from it.
 */
package com.nio.applet_store.search;

import android.os.Parcel;
import android.os.Parcelable;

import com.arlib.floatingsearchview.suggestions.model.SearchSuggestion;

public class SearchSuggestionObject implements Parcelable, SearchSuggestion {

    /**
     * Package-private with no setter, so it is filled only from a parcel or by code in this
     * package. It is null after the no-arg constructor.
     */
    String body;

    @Override
    public String getBody() {
        return body;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.body);
    }

    public SearchSuggestionObject() {
    }

    protected SearchSuggestionObject(Parcel in) {
        this.body = in.readString();
    }

    public static final Creator<SearchSuggestionObject> CREATOR = new Creator<SearchSuggestionObject>() {
        @Override
        public SearchSuggestionObject createFromParcel(Parcel source) {
            return new SearchSuggestionObject(source);
        }

        @Override
        public SearchSuggestionObject[] newArray(int size) {
            return new SearchSuggestionObject[size];
        }
    };
}
