/*
 * Decodes the whole content of a successful reply as a JSON array of MonthStatisticUtil objects,
 * with MonthStatisticListType giving Gson the element type. The list stays null on failure or on
 * empty content.
 */
package com.ixbemex.web.response;

import org.apache.commons.lang3.StringUtils;
import com.google.gson.Gson;
import com.ixbemex.util.MonthStatisticUtil;

import java.util.List;

public class MonthStatisticReponse extends BaseResponse {

	private List<MonthStatisticUtil> monthStatisticList;

	public MonthStatisticReponse(String response) {
		String content = parseResponse(response);
		if (isSuccess() && StringUtils.isNotEmpty(content)) {
			Gson gson = new Gson();
			monthStatisticList = gson.fromJson(content, new MonthStatisticListType(this).getType());
		}
	}

	public List<MonthStatisticUtil> getMonthStatisticList() {
		return monthStatisticList;
	}
}
