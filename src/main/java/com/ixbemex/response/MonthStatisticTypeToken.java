package com.ixbemex.response;

import com.ixbemex.util.MonthStatisticUtil;

import java.util.List;

import com.a.a.c.a_2;

/**
 * Carries the generic list type for the decoder.
 */
class MonthStatisticTypeToken extends a_2<List<MonthStatisticUtil>>{
}
