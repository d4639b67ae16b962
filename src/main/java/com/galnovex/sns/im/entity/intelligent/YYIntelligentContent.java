/*
 * Reads and writes intelligent-analysis data held as nested JSON. intelligentAnalysis stays raw
 * JSON text: intelligentWord is pulled out of it when parsing and put back into it by
 * toJsonString, so the two travel together.
 */
package com.galnovex.sns.im.entity.intelligent;

import com.galnovex.sns.im.entity.BaseEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class YYIntelligentContent extends BaseEntity {

    private String intelligentResult;//标识智能字段起始字
    private String intelligentWord;//返回关键字
    private String intelligentAnalysis;//未加intelligentword所解析出来的value

    public YYIntelligentContent() {

    }

    /**
     * Each level arrives as JSON text under "extend" and is parsed again. Any exception ends
     * parsing silently, and fields already set keep their values; for example, if
     * intelligentAnalysis is not valid JSON, the result and analysis are set but the word stays
     * null.
     */
    public YYIntelligentContent(String extendValue) {
        try {
            JSONObject json = new JSONObject(extendValue);
            JSONObject contentObj = new JSONObject(json.optString("extend"));
            setIntelligentResult(contentObj.optString("intelligentAnalysisResult"));
            setIntelligentAnalysis(contentObj.optString("intelligentAnalysis"));
            JSONObject analysisObject = new JSONObject(contentObj.optString("intelligentAnalysis"));
            setIntelligentWord(analysisObject.optString("intelligentword"));
        } catch (Exception e) {

        }

    }

    public String getIntelligentResult() {
        return intelligentResult;
    }

    public void setIntelligentResult(String intelligentResult) {
        this.intelligentResult = intelligentResult;
    }

    public String getIntelligentWord() {
        return intelligentWord;
    }

    public void setIntelligentWord(String intelligentWord) {
        this.intelligentWord = intelligentWord;
    }

    public String getIntelligentAnalysis() {
        return intelligentAnalysis;
    }

    public void setIntelligentAnalysis(String intelligentAnalysis) {
        this.intelligentAnalysis = intelligentAnalysis;
    }

    /**
     * Builds only the inner layout, not the outer "extend" wrapper that the String constructor
     * expects. The word overwrites any "intelligentword" already in the analysis text. If that
     * text is not valid JSON, the output has no "intelligentAnalysis" key.
     */
    public String toJsonString(){
        JSONObject object = new JSONObject();
        try {
            object.put("intelligentAnalysisResult",intelligentResult);
            JSONObject analysisObject = new JSONObject(intelligentAnalysis);
            analysisObject.put("intelligentword",intelligentWord);
            object.put("intelligentAnalysis",analysisObject.toString());
        } catch (JSONException e) {
        }
        return object.toString();

    }

}
