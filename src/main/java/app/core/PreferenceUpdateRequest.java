/*
 * API request to the setPreference path. It adds the list of values as one JSON array string in
 * the data parameter, after the base class has set its own parameters.
 */
package app.core;

import com.brarofen.rpc.http.request.AbstractHttpRequestBuilder;

import java.util.List;

public class PreferenceUpdateRequest extends MusicApiRequest {

    private List<String> values;

    public PreferenceUpdateRequest(List<String> values) {
        this.values = values;
    }

    @Override
    protected String getApiPath() {
        return "setPreference";
    }

    @Override
    protected void setParams(AbstractHttpRequestBuilder.Params params) {
        super.setParams(params);
        params.put("data", GsonHolder.getGson().toJson(values));
    }
}
