/*
 * Supplies the generic type List<MonthStatisticUtil> for Gson list parsing.
 */
package com.ixbemex.response;

import com.ixbemex.util.MonthStatisticUtil;

import java.util.List;

import com.google.gson.reflect.TypeToken;

class MonthStatisticTypeToken extends TypeToken<List<MonthStatisticUtil>>{
}
