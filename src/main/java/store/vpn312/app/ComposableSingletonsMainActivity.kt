/*
 * Holds the main activity's shared composable content as top-level ComposableLambda singletons,
 * plus two adapters that run one of them as a slot. Each lambdaN wraps a block object under its
 * own group key with tracking off. All of them are created together when this file's class first
 * loads. Callers hand an instance to a composable parameter through row or slot, which invoke it
 * on the current composer, and a slot stored as Any is recovered with slotAs.
 */
package store.vpn312.app

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance

// A shared instance as a composable slot: the content of a button row, or a plain slot (title,
// text, label). The instance runs on the caller's composer.
internal val ComposableLambda.row: @Composable RowScope.() -> Unit get() = { this@row(this, currentComposer, 0) }
/**
 * Both adapters pass 0 as the changed-bits argument, so the held content gets no hint that its
 * inputs are unchanged. The receiver version forwards its RowScope as the first argument ahead of
 * the composer.
 */
internal val ComposableLambda.slot: @Composable () -> Unit get() = { this@slot(currentComposer, 0) }

// A composable slot kept as Any, back under its type. A plain `as` to a function type checks the
// arity, and a composable lambda reports the first one it implements (2), so a slot with a receiver
// would fail that check.
@Suppress("UNCHECKED_CAST")
internal fun <T> Any?.slotAs(): T = this as T

/**
 * The arguments are the group key, the tracked flag and the block. The key identifies this
 * content's group in the composition, so each entry needs a key that no other entry uses. Changing
 * a key makes the composer treat the content as a different group.
 */
val lambda1 = composableLambdaInstance(720809977, false, ComposableSingletonsMainActivityLambda1)
/**
 * Block names do not follow the entry numbers. Here lambda2 wraps a Lambda1 instance, and blocks
 * from the Lambda1, Lambda3 and Lambda6 families are interleaved, so find an entry by its block
 * rather than by its position.
 */
val lambda2 = composableLambdaInstance(-1973086213, false, ComposableSingletonsMainActivityLambda1Instance6)
val lambda3 = composableLambdaInstance(-136673152, false, ComposableSingletonsMainActivityLambda3)
val lambda4 = composableLambdaInstance(512696965, false, ComposableSingletonsMainActivityLambda3Instance12)
val lambda5 = composableLambdaInstance(-1540076420, false, ComposableSingletonsMainActivityLambda3Instance14)
/**
 * All 69 entries pass false for tracked, so none of these instances records the composition scopes
 * that invoke it. The block is fixed once the val is initialised.
 */
val lambda6 = composableLambdaInstance(-361765958, false, ComposableSingletonsMainActivityLambda6)
val lambda7 = composableLambdaInstance(-73684309, false, ComposableSingletonsMainActivityLambda6Instance13)
val lambda8 = composableLambdaInstance(397672041, false, ComposableSingletonsMainActivityLambda6Instance14)
val lambda9 = composableLambdaInstance(1937298244, false, ComposableSingletonsMainActivityLambda3Instance23)
/**
 * Lambda3Instance1 to 22 follow in order from here to lambda69. Instance12, 14 and 23 sit earlier,
 * at lambda4, lambda5 and lambda9.
 */
val lambda10 = composableLambdaInstance(207020617, false, ComposableSingletonsMainActivityLambda3Instance1)
val lambda11 = composableLambdaInstance(168147385, false, ComposableSingletonsMainActivityLambda3Instance2)
val lambda12 = composableLambdaInstance(-376746384, false, ComposableSingletonsMainActivityLambda3Instance3)
/**
 * Lambda1Instance1 to 29 run in order from here to lambda49. The exception is Instance6, which
 * sits at lambda2, and Lambda3 entries fall between them.
 */
val lambda13 = composableLambdaInstance(138012815, false, ComposableSingletonsMainActivityLambda1Instance1)
val lambda14 = composableLambdaInstance(-1631098148, false, ComposableSingletonsMainActivityLambda1Instance2)
val lambda15 = composableLambdaInstance(989883696, false, ComposableSingletonsMainActivityLambda1Instance3)
val lambda16 = composableLambdaInstance(-734724626, false, ComposableSingletonsMainActivityLambda1Instance4)
val lambda17 = composableLambdaInstance(-263836809, false, ComposableSingletonsMainActivityLambda1Instance5)
val lambda18 = composableLambdaInstance(1175243916, false, ComposableSingletonsMainActivityLambda3Instance4)
val lambda19 = composableLambdaInstance(145017236, false, ComposableSingletonsMainActivityLambda3Instance5)
val lambda20 = composableLambdaInstance(-324356945, false, ComposableSingletonsMainActivityLambda3Instance6)
val lambda21 = composableLambdaInstance(1641423755, false, ComposableSingletonsMainActivityLambda3Instance7)
val lambda22 = composableLambdaInstance(-1389356124, false, ComposableSingletonsMainActivityLambda1Instance7)
val lambda23 = composableLambdaInstance(1437406495, false, ComposableSingletonsMainActivityLambda1Instance8)
val lambda24 = composableLambdaInstance(-855674531, false, ComposableSingletonsMainActivityLambda1Instance9)
val lambda25 = composableLambdaInstance(1256356728, false, ComposableSingletonsMainActivityLambda3Instance8)
val lambda26 = composableLambdaInstance(768308487, false, ComposableSingletonsMainActivityLambda3Instance9)
val lambda27 = composableLambdaInstance(-1392078347, false, ComposableSingletonsMainActivityLambda1Instance10)
val lambda28 = composableLambdaInstance(-1047250185, false, ComposableSingletonsMainActivityLambda1Instance11)
val lambda29 = composableLambdaInstance(1591610876, false, ComposableSingletonsMainActivityLambda3Instance10)
/**
 * From here Lambda6Instance1 to 12 run in order between Lambda3 entries. Instance13 and 14 sit
 * above, at lambda7 and lambda8.
 */
val lambda30 = composableLambdaInstance(-1262758803, false, ComposableSingletonsMainActivityLambda1Instance12)
val lambda31 = composableLambdaInstance(-595376913, false, ComposableSingletonsMainActivityLambda1Instance13)
val lambda32 = composableLambdaInstance(-494394635, false, ComposableSingletonsMainActivityLambda3Instance11)
val lambda33 = composableLambdaInstance(2104348270, false, ComposableSingletonsMainActivityLambda1Instance14)
val lambda34 = composableLambdaInstance(-872933368, false, ComposableSingletonsMainActivityLambda1Instance15)
val lambda35 = composableLambdaInstance(945167665, false, ComposableSingletonsMainActivityLambda1Instance16)
val lambda36 = composableLambdaInstance(-241144581, false, ComposableSingletonsMainActivityLambda1Instance17)
val lambda37 = composableLambdaInstance(1687787645, false, ComposableSingletonsMainActivityLambda1Instance18)
val lambda38 = composableLambdaInstance(92844378, false, ComposableSingletonsMainActivityLambda1Instance19)
val lambda39 = composableLambdaInstance(1544843985, false, ComposableSingletonsMainActivityLambda1Instance20)
val lambda40 = composableLambdaInstance(633381704, false, ComposableSingletonsMainActivityLambda1Instance21)
val lambda41 = composableLambdaInstance(491653651, false, ComposableSingletonsMainActivityLambda3Instance13)
val lambda42 = composableLambdaInstance(-58478864, false, ComposableSingletonsMainActivityLambda1Instance22)
val lambda43 = composableLambdaInstance(-1066233508, false, ComposableSingletonsMainActivityLambda1Instance23)
val lambda44 = composableLambdaInstance(-1907449644, false, ComposableSingletonsMainActivityLambda1Instance24)
val lambda45 = composableLambdaInstance(-625667294, false, ComposableSingletonsMainActivityLambda1Instance25)
val lambda46 = composableLambdaInstance(1503515292, false, ComposableSingletonsMainActivityLambda1Instance26)
val lambda47 = composableLambdaInstance(1727121537, false, ComposableSingletonsMainActivityLambda1Instance27)
val lambda48 = composableLambdaInstance(1999851384, false, ComposableSingletonsMainActivityLambda1Instance28)
val lambda49 = composableLambdaInstance(-5639495, false, ComposableSingletonsMainActivityLambda1Instance29)
val lambda50 = composableLambdaInstance(1203661691, false, ComposableSingletonsMainActivityLambda6Instance1)
val lambda51 = composableLambdaInstance(106924146, false, ComposableSingletonsMainActivityLambda6Instance2)
val lambda52 = composableLambdaInstance(164906419, false, ComposableSingletonsMainActivityLambda6Instance3)
val lambda53 = composableLambdaInstance(1366733048, false, ComposableSingletonsMainActivityLambda6Instance4)
val lambda54 = composableLambdaInstance(-783493803, false, ComposableSingletonsMainActivityLambda6Instance5)
val lambda55 = composableLambdaInstance(1145438423, false, ComposableSingletonsMainActivityLambda6Instance6)
val lambda56 = composableLambdaInstance(-2101069284, false, ComposableSingletonsMainActivityLambda3Instance15)
val lambda57 = composableLambdaInstance(-50695571, false, ComposableSingletonsMainActivityLambda3Instance16)
val lambda58 = composableLambdaInstance(2006116772, false, ComposableSingletonsMainActivityLambda3Instance17)
val lambda59 = composableLambdaInstance(-84632194, false, ComposableSingletonsMainActivityLambda6Instance7)
val lambda60 = composableLambdaInstance(-1806634880, false, ComposableSingletonsMainActivityLambda6Instance8)
val lambda61 = composableLambdaInstance(740682885, false, ComposableSingletonsMainActivityLambda3Instance18)
val lambda62 = composableLambdaInstance(-240167786, false, ComposableSingletonsMainActivityLambda3Instance19)
val lambda63 = composableLambdaInstance(1565504605, false, ComposableSingletonsMainActivityLambda6Instance9)
val lambda64 = composableLambdaInstance(-156498081, false, ComposableSingletonsMainActivityLambda6Instance10)
val lambda65 = composableLambdaInstance(-1904147612, false, ComposableSingletonsMainActivityLambda3Instance20)
val lambda66 = composableLambdaInstance(-1079325892, false, ComposableSingletonsMainActivityLambda6Instance11)
val lambda67 = composableLambdaInstance(1493638718, false, ComposableSingletonsMainActivityLambda6Instance12)
val lambda68 = composableLambdaInstance(-254010813, false, ComposableSingletonsMainActivityLambda3Instance21)
/**
 * This is the last entry. A new entry needs its own block and a key distinct from every key above.
 */
val lambda69 = composableLambdaInstance(1032471492, false, ComposableSingletonsMainActivityLambda3Instance22)
