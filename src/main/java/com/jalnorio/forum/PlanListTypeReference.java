/*
 * Captures the type List<TeachPlan> so fastjson parses a JSON array into TeachPlan objects.
 */
package com.jalnorio.forum;

import com.alibaba.fastjson.TypeReference;
import com.jalnorio.fzxxnew.domain.TeachPlan;

import java.util.List;

class PlanListTypeReference extends TypeReference<List<TeachPlan>>{

	final TeachSelectFragment fragment;

	PlanListTypeReference(TeachSelectFragment f){
		fragment=f;
	}
}
