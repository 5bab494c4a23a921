/*
 * Builds sequences by wrapping inputs in GeneratorSequence and FilteringSequence, and reads them
 * back by walking an iterator for the first element or a full list.
 */
package kotlin.sequences;

import androidx.lifecycle.SavedStateHandlesProvider$viewModel$2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotlin.ResultKt;
import kotlin.collections.EmptyList;
import kotlin.jvm.functions.Function1;

public abstract class SequencesKt extends SequencesKt__SequencesJVMKt {
	public static Object firstOrNull(FilteringSequence sequence) {
		Iterator it = new FilteringSequence$iterator$1(sequence);
		// Returns null both when there is no element and when the first element is itself null.
		return it.hasNext() ? it.next() : null;
	}

	public static Sequence generateSequence(Object obj, Function1 function1) {
		// A null seed gives the shared empty sequence rather than a generator.
		return obj == null ? EmptySequence.INSTANCE : new GeneratorSequence(new SavedStateHandlesProvider$viewModel$2(8, obj), function1);
	}

	public static FilteringSequence mapNotNull(Sequence sequence, Function1 function1) {
		return new FilteringSequence(0, new GeneratorSequence(sequence, function1));
	}

	public static List toList(Sequence sequence) {
		Iterator it = sequence.iterator();
		// Zero elements return EmptyList, one returns a single-element list, and two or more are
		// copied into an ArrayList.
		if (!it.hasNext()) {
			return EmptyList.INSTANCE;
		}
		Object next = it.next();
		if (!it.hasNext()) {
			return ResultKt.listOf(next);
		}
		ArrayList list = new ArrayList();
		list.add(next);
		while (it.hasNext()) {
			list.add(it.next());
		}
		return list;
	}
}
