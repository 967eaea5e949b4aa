/*
 * Runs the bodies of many separate suspend lambdas from one class, chosen by caseId. invoke asks
 * create for a fresh instance holding the captured values, with the lambda's parameter in arg1 for
 * some cases, then calls invokeSuspend, which hands control to the matching private case method.
 * Each case method is a resumable state machine. When a call suspends, the method stores the
 * locals it will need in arg1 or arg2, sets label and returns COROUTINE_SUSPENDED. On the next
 * invokeSuspend it continues from label with that call's result. The bodies drive channels and
 * flows, DataStore, a Room transaction, Compose state, Coil image loading, directory watching and
 * ad display.
 */
package unnamed

import android.content.Context
import android.graphics.Rect
import android.net.Uri
import android.view.InputEvent
import android.view.View
import androidx.work.CoroutineWorker
import coil.target.GenericViewTarget
import com.moloco.sdk.acm.db.MetricsDb_Impl
import com.moloco.sdk.internal.MolocoLogger
import com.moloco.sdk.internal.ilrd.IlrdEventsRepository
import com.moloco.sdk.publisher.MolocoAdKt
import com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.VastActivity
import java.io.File
import java.util.concurrent.atomic.AtomicInteger
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONObject

/**
 * Bodies of several suspend lambdas held in one class. [caseId] picks the body and
 * [label] is the resume point of that body's state machine.
 */
class SuspendLambdaDispatcher : SuspendLambda, Function2<Any?, Any?, Any?> {
    /**
     * Resume point of the running case. It is 0 on the first step and is set just before each
     * suspending call, so the next invokeSuspend continues right after that call. A value the case
     * does not expect reaches Errors.illegalState.
     */
    @JvmField
    var label: Int = 0

    /**
     * Chooses the body in create, invoke and invokeSuspend, and never changes. Values 0 to 28 each
     * have a branch. Any other value runs caseDefault, and create rebuilds such an instance with
     * 29.
     */
    @JvmField
    val caseId: Int

    /**
     * Captured value that no case reassigns, so it is still readable on every resumption. It holds
     * the object a body works on, such as the channel flow, the store, the view, the file or the
     * bridge.
     */
    @JvmField
    val arg3: Any?

    @JvmField
    var arg2: Any? = null

    /**
     * Holds the lambda's parameter when create assigns it, or a captured value otherwise. Many
     * cases also overwrite arg1 and arg2 with locals before suspending, since method locals are
     * lost once the method returns COROUTINE_SUSPENDED. Some cases clear them again when they are
     * no longer needed, which releases those references.
     */
    @JvmField
    var arg1: Any? = null

    /**
     * The arity 2 passed to the superclass counts the lambda parameter and the continuation. This
     * constructor is used for cases that capture a single value, namely 4, 9, 13, 22 and 27; arg1
     * and arg2 start null.
     */
    constructor(arg3: Any?, completion: Continuation?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        this.arg3 = arg3
    }

    /**
     * Takes two captured values. arg1 starts null and is set either by create, for the cases that
     * take the lambda parameter, or by the body itself, as in case 3.
     */
    constructor(arg2: Any?, arg3: Any?, completion: Continuation?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        this.arg2 = arg2
        this.arg3 = arg3
    }

    /**
     * Takes three captured values, for cases whose body ignores the lambda parameter, such as 2,
     * 6, 11 and 23. For these cases create passes arg1 through unchanged.
     */
    constructor(arg1: Any?, arg2: Any?, arg3: Any?, completion: Continuation?, caseId: Int) : super(2, completion) {
        this.caseId = caseId
        this.arg1 = arg1
        this.arg2 = arg2
        this.arg3 = arg3
    }

    /**
     * Always builds case 10, which returns the value stored under key in the repository's
     * preferences, or defaultValue when none is found. The default is kept in arg1 because case 10
     * suspends only once and never overwrites arg1.
     */
    constructor(
        repository: PreferencesRepository?,
        key: PreferenceKey?,
        defaultValue: Any?,
        completion: Continuation?,
    ) : super(2, completion) {
        this.caseId = 10
        this.arg2 = repository
        this.arg3 = key
        this.arg1 = defaultValue
    }

    /**
     * Gives every invocation its own instance with its own label and fields, so one lambda object
     * can run several times, even at once, without the runs disturbing each other. Branches ending
     * in also get value in arg1, for example the CoroutineScope for case 0 or the FlowCollector
     * for case 27. The other branches copy their captured fields and drop value.
     */
    override fun create(value: Any?, completion: Continuation?): Continuation = when (caseId) {
        0 -> SuspendLambdaDispatcher(arg2, arg3, completion, 0).also { it.arg1 = value }
        1 -> SuspendLambdaDispatcher(arg2, arg3, completion, 1).also { it.arg1 = value }
        2 -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 2)
        3 -> SuspendLambdaDispatcher(arg2, arg3, completion, 3)
        4 -> SuspendLambdaDispatcher(arg3, completion, 4).also { it.arg1 = value }
        5 -> SuspendLambdaDispatcher(arg2, arg3, completion, 5).also { it.arg1 = value }
        6 -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 6)
        7 -> SuspendLambdaDispatcher(arg2, arg3, completion, 7).also { it.arg1 = value }
        8 -> SuspendLambdaDispatcher(arg2, arg3, completion, 8)
        9 -> SuspendLambdaDispatcher(arg3, completion, 9)
        // Case 10 is rebuilt through the preferences constructor, so the default in arg1 and the
        // repository and key in arg2 and arg3 keep their places.
        10 -> SuspendLambdaDispatcher(arg2 as PreferencesRepository?, arg3 as PreferenceKey?, arg1, completion)
        11 -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 11)
        12 -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 12)
        13 -> SuspendLambdaDispatcher(arg3, completion, 13).also { it.arg1 = value }
        14 -> SuspendLambdaDispatcher(arg2, arg3, completion, 14).also { it.arg1 = value }
        15 -> SuspendLambdaDispatcher(arg2, arg3, completion, 15).also { it.arg1 = value }
        16 -> SuspendLambdaDispatcher(arg2, arg3, completion, 16).also { it.arg1 = value }
        17 -> SuspendLambdaDispatcher(arg2, arg3, completion, 17).also { it.arg1 = value }
        18 -> SuspendLambdaDispatcher(arg2, arg3, completion, 18).also { it.arg1 = value }
        19 -> SuspendLambdaDispatcher(arg2, arg3, completion, 19).also { it.arg1 = value }
        20 -> SuspendLambdaDispatcher(arg2, arg3, completion, 20).also { it.arg1 = value }
        21 -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 21)
        22 -> SuspendLambdaDispatcher(arg3, completion, 22)
        23 -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 23)
        24 -> SuspendLambdaDispatcher(arg2, arg3, completion, 24).also { it.arg1 = value }
        25 -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 25)
        26 -> SuspendLambdaDispatcher(arg2, arg3, completion, 26).also { it.arg1 = value }
        27 -> SuspendLambdaDispatcher(arg3, completion, 27).also { it.arg1 = value }
        28 -> SuspendLambdaDispatcher(arg2, arg3, completion, 28)
        else -> SuspendLambdaDispatcher(arg1, arg2, arg3, completion, 29)
    }

    /**
     * Starts the lambda with parameter p1 and continuation p2. A fresh instance from create runs
     * its first step with Unit as the prior result, and that step's return value, a result or
     * COROUTINE_SUSPENDED, is handed back. For case 27, COROUTINE_SUSPENDED is returned whatever
     * the first step gives.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? = when (caseId) {
        27 -> {
            // The visibility poll never completes normally.
            (create(p1, p2 as Continuation) as SuspendLambdaDispatcher).invokeSuspend(Unit)
            CoroutineSingletons.COROUTINE_SUSPENDED
        }
        else -> (create(p1, p2 as Continuation) as SuspendLambdaDispatcher).invokeSuspend(Unit)
    }

    /**
     * Entry point for both the first step, called from invoke with Unit, and every resumption. On
     * a resumption, input is the result or failure of the suspending call made after label was
     * last set, and the chosen case checks it with ResultChecks.throwOnFailure.
     */
    override fun invokeSuspend(input: Any?): Any? = when (caseId) {
        0 -> caseZero(input)
        1 -> caseOne(input)
        2 -> caseTwo(input)
        3 -> caseThree(input)
        4 -> caseFour(input)
        5 -> caseFive(input)
        6 -> caseSix(input)
        7 -> caseSeven(input)
        8 -> caseEight(input)
        9 -> caseNine(input)
        10 -> caseTen(input)
        11 -> caseEleven(input)
        12 -> caseTwelve(input)
        13 -> caseThirteen(input)
        14 -> caseFourteen(input)
        15 -> caseFifteen(input)
        16 -> caseSixteen(input)
        17 -> caseSeventeen(input)
        18 -> caseEighteen(input)
        19 -> caseNineteen(input)
        20 -> caseTwenty(input)
        21 -> caseTwentyOne(input)
        22 -> caseTwentyTwo(input)
        23 -> caseTwentyThree(input)
        24 -> caseTwentyFour(input)
        25 -> caseTwentyFive(input)
        26 -> caseTwentySix(input)
        27 -> caseTwentySeven(input)
        28 -> caseTwentyEight(input)
        else -> caseDefault(input)
    }

    /**
     * Starts a producer coroutine that fills a new channel from the ChannelFlow in arg3, in a
     * context made from the scope in arg1 and the task's context. It then emits everything from
     * that producer to the collector in arg2. At label 1 the emitting has finished, so the
     * resumption only rethrows any failure and returns Unit.
     */
    private fun caseZero(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val collector = arg2 as FlowCollector
            val task = arg3 as ChannelFlow
            val context: CoroutineContext = task.context
            val requestedCapacity = task.capacity
            // A requested capacity of -3 is swapped for -2 before the channel is made. Any other
            // value, such as 64 or 0, is passed to Channels.create unchanged.
            val capacity = if (requestedCapacity == -3) -2 else requestedCapacity
            val onBuffer = task.onBufferOverflow
            val producerBlock = ChannelBlock(task, null, 2)
            val channel = Channels.create(capacity, 4, onBuffer)
            val producerContext = CoroutineContexts.newCoroutineContext(scope, context)
            val producer = ProducerCoroutine(producerContext, channel)
            // The producer is started before the collector begins, in ATOMIC mode. In
            // kotlinx.coroutines this mode means the producer's body starts running even if its
            // job is cancelled before dispatch.
            producer.start(CoroutineStart.ATOMIC, producer, producerBlock)
            label = 1
            if (CoroutineBuilders.emitAll(collector, producer, true, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * Sends the value in arg3 into the channel in arg2 and reports the outcome as a ChannelResult.
     * Any exception from the send is caught, whether thrown at once or delivered on resumption. A
     * send that fails with e returns ChannelResult(ChannelClosed(e)), and a send that completes
     * returns ChannelResult(Unit).
     */
    private fun caseOne(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        var failure: Throwable? = null
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            try {
                ResultChecks.throwOnFailure(input)
            } catch (e: Throwable) {
                failure = e
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val channel = arg2 as SendChannel
            val value = arg3
            try {
                label = 1
                if (channel.send(this, value) === suspended) {
                    return suspended
                }
            } catch (e: Throwable) {
                failure = e
            }
        }
        val outcome: Any = if (failure == null) Unit else ChannelClosed(failure)
        return ChannelResult(outcome)
    }

    /**
     * Awaits the Awaitable in arg1, then removes the listener in arg3 from the listeners of the
     * registry in arg2. The removal happens on every exit: a normal return, an exception thrown at
     * once by await, or a failure delivered on resumption. In the failure cases the error is
     * rethrown after the removal.
     */
    private fun caseTwo(input: Any?): Any? {
        val listener = arg3 as Listener
        val listeners = (arg2 as ListenerRegistry).listeners
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            try {
                ResultChecks.throwOnFailure(input)
            } catch (e: Throwable) {
                listeners.remove(listener)
                throw e
            }
        } else {
            ResultChecks.throwOnFailure(input)
            try {
                val awaitable = arg1 as Awaitable
                label = 1
                if (awaitable.await(this) === suspended) {
                    return suspended
                }
            } catch (e: Throwable) {
                listeners.remove(listener)
                throw e
            }
        }
        listeners.remove(listener)
        return Unit
    }

    /**
     * Calls the worker's getForegroundInfo and stores its result in the future's underlying value.
     * The future is moved into arg1 before suspending and read back from there on resumption. A
     * failure from getForegroundInfo is rethrown before anything is set.
     */
    private fun caseThree(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val info: Any?
        val future: JobListenableFuture
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            future = arg1 as JobListenableFuture
            ResultChecks.throwOnFailure(input)
            info = input
        } else {
            ResultChecks.throwOnFailure(input)
            future = arg2 as JobListenableFuture
            val worker = arg3 as CoroutineWorker
            arg1 = future
            label = 1
            info = worker.getForegroundInfo(this)
            if (info === suspended) {
                return suspended
            }
        }
        future.underlying.set(info)
        return Unit
    }

    /**
     * Reads a DataState through the store's scope context and emits the current value to the
     * collector when the state holds one. It then collects a chain of flows built over the store's
     * in-memory state flow. Label 1 resumes with the read state, label 2 after the first emit with
     * the state in arg2, and label 3 once collection of the chain has finished.
     */
    private fun caseFour(input: Any?): Any? {
        val store = arg3 as DataStoreImpl
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val collector: FlowCollector
        val state: DataState
        if (label != 0 && label != 1) {
            if (label != 2) {
                if (label == 3) {
                    ResultChecks.throwOnFailure(input)
                    return Unit
                }
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            state = arg2 as DataValue
            collector = arg1 as FlowCollector
            ResultChecks.throwOnFailure(input)
        } else {
            val loaded: Any?
            if (label != 0) {
                collector = arg1 as FlowCollector
                ResultChecks.throwOnFailure(input)
                loaded = input
            } else {
                ResultChecks.throwOnFailure(input)
                collector = arg1 as FlowCollector
                label = 1
                // DataStoreBlock variant 2 runs under the context of the store's scope rather than
                // the caller's, and its result is cast to DataState.
                loaded = Builders.withContext(store.scope.getCoroutineContext(), DataStoreBlock(store, null, 2), this)
                if (loaded === suspended) {
                    return suspended
                }
            }
            state = loaded as DataState
            // A DataValue is emitted first and then also seeds the flow chain. UnInitialized
            // reaches Errors.illegalState, a ReadException rethrows its readException, and
            // FinalState ends with Unit. Any other state goes straight to the chain without an
            // emit.
            if (state is DataValue) {
                arg1 = collector
                arg2 = state
                label = 2
                if (collector.emit(state.value, this) === suspended) {
                    return suspended
                }
            } else {
                if (state is UnInitialized) {
                    Errors.illegalState("This is a bug in DataStore. Please file a bug at: https://issuetracker.google.com/issues/new?component=907884&template=1466542")
                    return null
                }
                if (state is ReadException) {
                    throw state.readException
                }
                if (state is FinalState) {
                    return Unit
                }
            }
        }
        // The chain, innermost first: readBlock transforms the state flow, and the result is
        // filtered with PredicateBlock. It is then transformed again with a block holding the
        // state read above, mapped, and wrapped with the completion block for the store. The
        // collector receives what the outermost flow emits.
        val stateFlow = store.inMemoryCache.flow as MutableStateFlow
        val readBlock = DataStoreBlock(store, null, 0)
        val startedFlow = TransformFlow(readBlock, stateFlow)
        val predicate = PredicateBlock(2, null, 0)
        val filteredFlow = FilterFlow(startedFlow, predicate, 1)
        val stateBlock = FlowBlock(state, null, 0)
        val transformedFlow = TransformFlow(filteredFlow, stateBlock, 1)
        val mappedFlow = MapFlow(transformedFlow, 0)
        val completionBlock = CompletionBlock(store, null)
        val completionFlow = CompletionFlow(mappedFlow, completionBlock)
        arg1 = null
        arg2 = null
        label = 3
        // arg1 and arg2 are cleared and label is set to 3 before this check, so an error thrown
        // for a ThrowingCollector leaves no saved references behind. Otherwise the whole chain is
        // collected into the collector.
        if (collector is ThrowingCollector) {
            throw collector.error
        }
        if (completionFlow.collect(collector, this) === suspended) {
            return suspended
        }
        return Unit
    }

    /**
     * Queues an update for the store's write actor and returns the value that the update's
     * CompletableDeferred completes with. The message carries the transform from arg3, that
     * deferred, the cache's current state and the caller's coroutine context. A closed queue
     * rethrows its cause, or a ChannelClosedException when it has none, and a failed trySend
     * reaches Errors.illegalState.
     */
    private fun caseFive(input: Any?): Any? {
        val store = arg2 as DataStoreImpl
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        var outcome: Any? = null
        if (label != 0) {
            if (label == 1) {
                ResultChecks.throwOnFailure(input)
                outcome = input
            } else {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val ack = CoroutineBuilders.completableDeferred()
            val state = store.inMemoryCache.currentState()
            val message = UpdateMessage(arg3 as Function2<*, *, *>, ack, state, scope.getCoroutineContext())
            val actor = store.writeActor
            val sendResult = (actor.messageQueue as BufferedChannel).trySend(message)
            if (sendResult is ChannelClosed) {
                throw sendResult.cause ?: ChannelClosedException("Channel was closed normally")
            }
            if (sendResult !is ChannelFailure) {
                // Only the first pending message starts the consumer.
                if (((actor.remainingMessages as MessageCounter).count as AtomicInteger).getAndIncrement() == 0) {
                    // getAndIncrement returns the count before adding. With 0 pending it returns
                    // 0, so the ChannelBlock is launched in the actor's scope and the count
                    // becomes 1. With 3 pending it returns 3, so nothing is launched and the count
                    // becomes 4.
                    Builders.launch(actor.scope as CoroutineScope, null, null, ChannelBlock(actor, null, 15), 3)
                }
                label = 1
                // The awaited value is returned as is, including COROUTINE_SUSPENDED when the
                // update has not finished. In that case the resumed step returns the completed
                // value from input.
                outcome = ack.await(this)
            } else {
                Errors.illegalState("Check failed.")
            }
        }
        return outcome
    }

    /**
     * Collects the flow in arg2 into the collector in arg3. This is done directly when the context
     * in arg1 is EmptyCoroutineContext, and otherwise inside withContext with that context. Labels
     * 1 and 2 record which path suspended; both resume the same way and return Unit.
     */
    private fun caseSix(input: Any?): Any? {
        val collector = arg3 as StateCollector
        val flow = arg2 as Flow
        val context = arg1 as CoroutineContext
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label == 0) {
            ResultChecks.throwOnFailure(input)
            // The equality test means only an empty context skips the switch. A context holding
            // any element, even one matching the caller's own dispatcher, goes through
            // withContext.
            if (context == EmptyCoroutineContext) {
                label = 1
                if (flow.collect(ForwardingCollector(collector, 0), this) === suspended) {
                    return suspended
                }
            } else {
                label = 2
                if (Builders.withContext(context, CollectBlock(flow, collector, null, 0), this) === suspended) {
                    return suspended
                }
            }
        } else {
            if (label != 1 && label != 2) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        }
        return Unit
    }

    /**
     * Collects the flow in arg2 through a LimitCollector that wraps the collector in arg1 with the
     * predicate in arg3, so collection can end early through an AbortFlowException. The
     * LimitCollector replaces the original collector in arg1 before suspending, since the resumed
     * step needs it to recognise its own abort.
     */
    private fun caseSeven(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val limitCollector: LimitCollector
        var abort: AbortFlowException? = null
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            limitCollector = arg1 as LimitCollector
            try {
                ResultChecks.throwOnFailure(input)
            } catch (e: AbortFlowException) {
                abort = e
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val collector = arg1 as FlowCollector
            val flow = arg2 as Flow
            val predicate = arg3 as FlowPredicate
            limitCollector = LimitCollector(predicate, collector)
            try {
                arg1 = limitCollector
                label = 1
                if (flow.collect(limitCollector, this) === suspended) {
                    return suspended
                }
            } catch (e: AbortFlowException) {
                abort = e
            }
        }
        if (abort != null) {
            // Only an abort raised by this collector ends the flow quietly.
            if (abort.owner !== limitCollector) {
                throw abort
            }
            // After an abort owned by this collector, the job in this coroutine's context is
            // checked with JobChecks.ensureActive before Unit is returned.
            JobChecks.ensureActive(getContext())
        }
        return Unit
    }

    /**
     * Replaces the EnterInteraction held in state with a new one, emitting events to the
     * interaction source in arg3 when there is one. An existing enter is first closed with an
     * ExitInteraction and state is set to null; then a new EnterInteraction is emitted and stored.
     * With a null source the same state changes happen with no emits.
     */
    private fun caseEight(input: Any?): Any? {
        val source = arg3 as MutableInteractionSource?
        val state = arg2 as MutableState
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                if (label == 2) {
                    val pendingEnter = arg1 as EnterInteraction
                    ResultChecks.throwOnFailure(input)
                    state.setValue(pendingEnter)
                    return Unit
                }
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            // Label 1 resumes after the exit emit. arg1 held the same state object, which is
            // cleared here before the new enter is created below.
            val pendingState = arg1 as MutableState
            ResultChecks.throwOnFailure(input)
            pendingState.setValue(null)
        } else {
            ResultChecks.throwOnFailure(input)
            val value = state.getValue() as EnterInteraction?
            if (value != null) {
                val exit = ExitInteraction(value)
                if (source != null) {
                    arg1 = state
                    label = 1
                    if (source.emit(exit, this) === suspended) {
                        return suspended
                    }
                }
                state.setValue(null)
            }
        }
        // state takes the new enter only after its emit has returned, and label 2 resumes with the
        // enter saved in arg1. If that emit fails, state is left null.
        val enter = EnterInteraction()
        if (source != null) {
            arg1 = enter
            label = 2
            if (source.emit(enter, this) === suspended) {
                return suspended
            }
        }
        state.setValue(enter)
        return Unit
    }

    /**
     * Consumes the channel in arg3. For each element received, it checks under
     * GlobalSnapshots.lock whether the current global snapshot has modified entries, and if so
     * advances the global snapshot outside the lock. The element itself is discarded; each one
     * only triggers the check. The channel and its iterator are kept in arg1 and arg2 across every
     * hasNext suspension.
     */
    private fun caseNine(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val receiveChannel: ReceiveChannel
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            receiveChannel = arg1 as ReceiveChannel
        } else {
            ResultChecks.throwOnFailure(input)
            receiveChannel = arg3 as BufferedChannel
        }
        // Any failure in this block, including one delivered to a resumed hasNext, cancels the
        // channel with that cause through cancelConsumed and is rethrown.
        try {
            val iterator: ChannelIterator
            var hasNext: Any?
            if (label != 0) {
                iterator = arg2 as ChannelIterator
                ResultChecks.throwOnFailure(input)
                hasNext = input
            } else {
                iterator = ChannelIterator(arg3 as BufferedChannel)
                arg1 = receiveChannel
                arg2 = iterator
                label = 1
                hasNext = iterator.hasNext(this)
                if (hasNext === suspended) {
                    return suspended
                }
            }
            while (hasNext as Boolean) {
                iterator.next()
                // A null modified set counts the same as an empty one: neither triggers an
                // advance.
                val hasChanges = synchronized(GlobalSnapshots.lock) {
                    val modified = (GlobalSnapshots.currentGlobalSnapshot.get() as GlobalSnapshot).modified
                    modified != null && !modified.isEmpty()
                }
                if (hasChanges) {
                    GlobalSnapshots.advanceGlobalSnapshot()
                }
                arg1 = receiveChannel
                arg2 = iterator
                label = 1
                hasNext = iterator.hasNext(this)
                if (hasNext === suspended) {
                    return suspended
                }
            }
        } catch (e: Throwable) {
            CoroutineUtils.cancelConsumed(receiveChannel, e)
            throw e
        }
        // A normal end, when hasNext returns false, cancels the channel with a null cause.
        receiveChannel.cancel(null)
        return Unit
    }

    /**
     * Reads the first Preferences from the repository's DataStore and returns the value stored
     * under the key in arg3, or the default in arg1. A null Preferences, a missing key and a
     * stored null all give the default.
     */
    private fun caseTen(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val loaded: Any?
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
            loaded = input
        } else {
            ResultChecks.throwOnFailure(input)
            val data = (arg2 as PreferencesRepository).dataStore.getData()
            label = 1
            loaded = Flows.firstOrNull(data, this)
            if (loaded === suspended) {
                return suspended
            }
        }
        val preferences = loaded as Preferences?
        if (preferences != null) {
            val key = arg3 as PreferenceKey
            var value = preferences.preferencesMap.get(key)
            // A ByteArray is copied, so a caller that changes the returned bytes leaves the stored
            // array untouched. For example, a stored [1, 2] comes back as a new [1, 2].
            if (value is ByteArray) {
                value = value.copyOf()
            }
            if (value != null) return value
        }
        return arg1
    }

    /**
     * Writes through the repository's DataStore. The key in arg2 and the nullable Long in arg3 go
     * to a PreferenceWriteBlock, which is wrapped in an EditBlock for updateData. updateData's
     * return, COROUTINE_SUSPENDED included, is returned directly, and on resumption the step
     * returns the value it receives.
     */
    private fun caseEleven(input: Any?): Any? {
        var result: Any? = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label == 1) {
                ResultChecks.throwOnFailure(input)
                result = input
            } else {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                result = null
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val dataStore = (arg1 as PreferencesRepository).dataStore
            val writeBlock = PreferenceWriteBlock(arg2 as PreferenceKey, arg3 as Long?, null, 0)
            label = 1
            result = dataStore.updateData(EditBlock(writeBlock, null, 1), this)
        }
        return result
    }

    /**
     * Registers a source with the MeasurementApi's manager, using the Uri in arg2 and the
     * InputEvent in arg3. It returns Unit once the call completes, or, after suspending, once it
     * resumes without failure.
     */
    private fun caseTwelve(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            val manager = (arg1 as MeasurementApi).manager
            val uri = arg2 as Uri
            val event = arg3 as InputEvent
            label = 1
            if (manager.registerSource(uri, event, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * Watches the directory holding the file in arg3 for the producer scope in arg1. It registers
     * a callback with the shared observer for that directory, sends one Unit right away, then
     * suspends in awaitClose. Label 1 resumes after the first send, and label 2 after awaitClose
     * returns.
     */
    private fun caseThirteen(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val scope: ProducerScope
        val watch: DirectoryWatch
        if (label != 0) {
            if (label != 1) {
                if (label == 2) {
                    ResultChecks.throwOnFailure(input)
                    return Unit
                }
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            watch = arg2 as DirectoryWatch
            scope = arg1 as ProducerScope
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            scope = arg1 as ProducerScope
            val file = arg3 as File
            val callback = FileChangeCallback(15, file, scope)
            // parentFile!! throws for a file with no parent, before any observer is touched.
            val parent = file.parentFile!!
            // The canonical path is the map key, so for example /data/app/../app and /data/app
            // resolve to the same observer. canonicalFile can throw IOException, which also
            // escapes before registration.
            val path = parent.canonicalFile.path
            // One observer per directory, shared by all callbacks watching it.
            synchronized(DirectoryObserver.lock) {
                val observers = DirectoryObserver.observers
                var observer = observers.get(path)
                if (observer == null) {
                    observer = DirectoryObserver(path)
                    observers.put(path, observer)
                }
                val directoryObserver = observer as DirectoryObserver
                directoryObserver.callbacks.add(callback)
                // Watching starts only when the first callback joins, at size 1. A second file in
                // the same directory only adds a callback to the running observer.
                if (directoryObserver.callbacks.size == 1) {
                    directoryObserver.startWatching()
                }
            }
            watch = DirectoryWatch(1, path, callback)
            arg1 = scope
            arg2 = watch
            label = 1
            // The watch is saved in arg2 before this send so the close step can still use it after
            // resumption.
            if ((scope as ProducerCoroutine).channel.send(this, Unit) === suspended) {
                return suspended
            }
        }
        // awaitClose suspends until the producer's channel is closed or the scope is cancelled,
        // then runs CloseCallback with the watch. arg1 and arg2 are cleared first because nothing
        // else reads them.
        val closeCallback = CloseCallback(watch, 20)
        arg1 = null
        arg2 = null
        label = 2
        if (Produce.awaitClose(scope, closeCallback, this) === suspended) {
            return suspended
        }
        return Unit
    }

    /**
     * Starts the image request with the loader in arg3 as an async job in the scope from arg1, on
     * the immediate main dispatcher. It then awaits the job and returns its result.
     */
    private fun caseFourteen(input: Any?): Any? {
        val request = arg2 as ImageRequest
        val result: Any?
        if (label != 0) {
            if (label == 1) {
                ResultChecks.throwOnFailure(input)
                result = input
            } else {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                result = null
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val deferred = Builders.async(
                scope,
                MainDispatcherLoader.dispatcher.immediate,
                ImageRequestBlock(arg3 as RealImageLoader, request, null, 1),
                2,
            )
            // A view target's request manager holds the job, so the view can dispose of it.
            if (request.target is GenericViewTarget) {
                ViewTargetRequests.requestManager((request.target as GenericViewTarget).view)
                    .getDisposable(deferred)
            }
            // await's return is passed back as is. When it suspended, the resumed step returns the
            // request result found in input.
            label = 1
            result = deferred.await(this)
        }
        return result
    }

    /**
     * Calls the action in arg2 with the scope in arg1, the argument in arg3 and this coroutine as
     * continuation. It then reports COROUTINE_SUSPENDED whatever the action returns, so this
     * coroutine continues only when resumed through that continuation. The resumed step returns
     * Unit instead of the value it receives.
     */
    private fun caseFifteen(input: Any?): Any? {
        var result: Any? = null
        if (label != 0) {
            if (label == 1) {
                ResultChecks.throwOnFailure(input)
                result = Unit
            } else {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val action = arg2 as ScopedAction
            val argument = arg3 as ActionArgument
            label = 1
            action.invoke(scope, argument, this)
            result = CoroutineSingletons.COROUTINE_SUSPENDED
        }
        return result
    }

    /**
     * Collects the interactions of the source in arg2 with an InteractionCollector built from the
     * tracker in arg3 and the scope in arg1. As in case 15, COROUTINE_SUSPENDED is reported
     * whatever collect returns, and a resumption without failure returns Unit.
     */
    private fun caseSixteen(input: Any?): Any? {
        var result: Any? = null
        if (label != 0) {
            if (label == 1) {
                ResultChecks.throwOnFailure(input)
                result = Unit
            } else {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val interactions = (arg2 as MutableInteractionSource).interactions
            val tracker = arg3 as InteractionTracker
            val collector = InteractionCollector(2, tracker, scope)
            label = 1
            interactions.collect(collector, this)
            result = CoroutineSingletons.COROUTINE_SUSPENDED
        }
        return result
    }

    /**
     * Runs the TransactionBlock in arg3 inside a database transaction, counted on the
     * TransactionElement found in the scope's context. The element's reference count goes up once
     * before beginTransaction and down once on every exit. A count that falls below 0 reaches
     * Errors.illegalState instead of returning. For example, a count of 0 becomes 1 while the
     * block runs and returns to 0, so the block's result is returned.
     */
    private fun caseSeventeen(input: Any?): Any? {
        val database: RoomDatabase = arg2 as MetricsDb_Impl
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val element: TransactionElement
        var blockResult: Any? = null
        var blockFailure: Throwable? = null
        var failure: Throwable? = null
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            element = arg1 as TransactionElement
            try {
                ResultChecks.throwOnFailure(input)
                blockResult = input
            } catch (e: Throwable) {
                blockFailure = e
            }
        } else {
            ResultChecks.throwOnFailure(input)
            // The context must hold a TransactionElement; without one, the !! throws before the
            // count or the database is touched.
            element = (arg1 as CoroutineScope).getCoroutineContext().get(TransactionElement.Key)!! as TransactionElement
            element.referenceCount.incrementAndGet()
            try {
                database.beginTransaction()
                try {
                    val block = arg3 as TransactionBlock
                    arg1 = element
                    label = 1
                    blockResult = block.invoke(this)
                    if (blockResult === suspended) {
                        return suspended
                    }
                } catch (e: Throwable) {
                    blockFailure = e
                }
            } catch (e: Throwable) {
                failure = e
            }
        }
        // On the success path, setTransactionSuccessful runs and then endTransaction. If
        // beginTransaction threw, neither runs, and its error is rethrown after the count is
        // lowered.
        if (failure == null && blockFailure == null) {
            try {
                try {
                    database.setTransactionSuccessful()
                } catch (e: Throwable) {
                    blockFailure = e
                }
                if (blockFailure == null) {
                    database.endTransaction()
                }
            } catch (e: Throwable) {
                failure = e
            }
        }
        // endTransaction still runs after a block failure, or after setTransactionSuccessful
        // throws. If endTransaction throws too, its exception replaces the earlier one as the
        // error thrown.
        if (blockFailure != null) {
            failure = try {
                database.endTransaction()
                blockFailure
            } catch (e: Throwable) {
                e
            }
        }
        // The count is lowered before the error is thrown, so a failed transaction gives back its
        // reference just as a successful one does.
        if (failure != null) {
            if (element.referenceCount.decrementAndGet() >= 0) {
                throw failure
            }
            Errors.illegalState("Transaction was never started or was already released.")
            return null
        }
        if (element.referenceCount.decrementAndGet() >= 0) {
            return blockResult
        }
        Errors.illegalState("Transaction was never started or was already released.")
        return null
    }

    /**
     * Builds a StateCollector from the MutableState in arg3 and the scope's context, then runs the
     * lambda in arg2, another instance of this class, with that collector as its parameter. The
     * inner instance's create decides whether the collector lands in its arg1.
     */
    private fun caseEighteen(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val body = arg2 as SuspendLambdaDispatcher
            val collector = StateCollector(arg3 as MutableState, scope.getCoroutineContext())
            label = 1
            if (body.invoke(collector, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * Works like case 18, except that the body in arg2 is a SuspendBlock rather than an instance
     * of this class.
     */
    private fun caseNineteen(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val body = arg2 as SuspendBlock
            val collector = StateCollector(arg3 as MutableState, scope.getCoroutineContext())
            label = 1
            if (body.invoke(collector, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * Works like case 6 with the fields in another order: the flow is in arg3, the context in arg2
     * and the StateCollector in arg1. The collector is wrapped with ForwardingCollector variant 2
     * or CollectBlock variant 1.
     */
    private fun caseTwenty(input: Any?): Any? {
        val flow = arg3 as Flow
        val context = arg2 as CoroutineContext
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label == 0) {
            ResultChecks.throwOnFailure(input)
            val collector = arg1 as StateCollector
            if (context == EmptyCoroutineContext) {
                label = 1
                if (flow.collect(ForwardingCollector(collector, 2), this) === suspended) {
                    return suspended
                }
            } else {
                label = 2
                if (Builders.withContext(context, CollectBlock(flow, collector, null, 1), this) === suspended) {
                    return suspended
                }
            }
        } else {
            if (label != 1 && label != 2) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        }
        return Unit
    }

    /**
     * Runs the pointer action in arg1 with the PointerScope in arg2 and an Offset built from the
     * position of the PointerEvent in arg3. It returns Unit when the action ends.
     */
    private fun caseTwentyOne(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            val action = arg1 as PointerAction
            val scope = arg2 as PointerScope
            val position = (arg3 as PointerEvent).position
            val offset = Offset(position)
            label = 1
            if (action.invoke(scope, offset, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * Holds the repository's mutex q0 around one call to IlrdEventsRepository.b. Label 1 resumes
     * once the lock is held, and label 2 after that call. The mutex is unlocked on every path past
     * the lock, whether the call returns, throws at once or resumes with a failure.
     */
    private fun caseTwentyTwo(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0 && label != 1) {
            if (label == 2) {
                val heldMutex = arg1 as Mutex
                try {
                    ResultChecks.throwOnFailure(input)
                } catch (e: Throwable) {
                    (heldMutex as MutexImpl).unlock(null)
                    throw e
                }
                (heldMutex as MutexImpl).unlock(null)
                return Unit
            }
            Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
            return null
        }
        val repository: IlrdEventsRepository
        val mutex: Mutex
        // A failure delivered at label 1 comes from the lock call itself, so it is rethrown with
        // no unlock.
        if (label != 0) {
            repository = arg2 as IlrdEventsRepository
            mutex = arg1 as Mutex
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            repository = arg3 as IlrdEventsRepository
            mutex = repository.q0
            arg1 = mutex
            arg2 = repository
            label = 1
            if (mutex.lock(this) === suspended) {
                return suspended
            }
        }
        // The repository reference is dropped before the call, while the mutex stays in arg1 for
        // the unlock at label 2.
        val flushed: Any? = try {
            arg1 = mutex
            arg2 = null
            label = 2
            IlrdEventsRepository.b(repository, this)
        } catch (e: Throwable) {
            (mutex as MutexImpl).unlock(null)
            throw e
        }
        if (flushed === suspended) {
            return suspended
        }
        (mutex as MutexImpl).unlock(null)
        return Unit
    }

    /**
     * Reports showing and hiding to the optional listener in arg2, building each ad info from the
     * e0 value of arg3. It first waits for a value from renderer.l() that satisfies j0 variant 1
     * and calls onAdShowSuccess. It then waits for one that satisfies j0 variant 2 and calls
     * onAdHidden. With a null listener the waits still happen, but no call is made.
     */
    private fun caseTwentyThree(input: Any?): Any? {
        val adUnitId = (arg3 as com.moloco.sdk.internal.publisher.z0).e0
        val listener = arg2 as com.moloco.sdk.internal.publisher.f1?
        val renderer: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.e =
            arg1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.o
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 2) {
            if (label != 0) {
                if (label != 1) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                ResultChecks.throwOnFailure(input)
            } else {
                ResultChecks.throwOnFailure(input)
                val showState = renderer.l()
                val shownPredicate = com.moloco.sdk.internal.publisher.j0(2, null, 1)
                label = 1
                if (Flows.first(showState, shownPredicate, this) === suspended) {
                    return suspended
                }
            }
            listener?.onAdShowSuccess(MolocoAdKt.`createAdInfo$default`(adUnitId, null, null, 6, null))
            val showState = renderer.l()
            val hiddenPredicate = com.moloco.sdk.internal.publisher.j0(2, null, 2)
            label = 2
            if (Flows.first(showState, hiddenPredicate, this) === suspended) {
                return suspended
            }
        } else {
            ResultChecks.throwOnFailure(input)
        }
        listener?.onAdHidden(MolocoAdKt.`createAdInfo$default`(adUnitId, null, null, 6, null))
        return Unit
    }

    /**
     * Launches three jobs in the scope from arg1, built from k variants 0, 1 and 2 over the owner
     * in arg2 and the event processor in arg3. It then collects owner.f0_2.d with a FlowBlock that
     * holds the list of those jobs and the owner. Unit is returned when that collection ends.
     */
    private fun caseTwentyFour(input: Any?): Any? {
        val eventProcessor = arg3 as com.moloco.sdk.acm.eventprocessing.c
        val owner = arg2 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.l
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            val scope = arg1 as CoroutineScope
            val jobs = Lists.listOf(
                arrayOf<Job>(
                    Builders.launch(
                        scope, null, null,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k(owner, eventProcessor, null, 0),
                        3,
                    ),
                    Builders.launch(
                        scope, null, null,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k(owner, eventProcessor, null, 1),
                        3,
                    ),
                    Builders.launch(
                        scope, null, null,
                        com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.k(owner, eventProcessor, null, 2),
                        3,
                    ),
                ),
            )
            val events = owner.f0_2.d
            val block = FlowBlock(jobs, owner, null, 13)
            label = 1
            if (Flows.collectWith(events, block, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }

    /**
     * Shows a loaded VAST ad from ad.h0.g0. A result of class y passes its a field to listener.a,
     * a result of class z supplies the render data, and any other class reaches
     * noWhenBranchMatched. When the media file is missing, this is logged and reported to the
     * listener instead of showing the ad.
     */
    private fun caseTwentyFive(input: Any?): Any? {
        val listener = arg2 as com.moloco.sdk.internal.publisher.v0
        val ad = arg1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.q
        val showingState = ad.i0
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            try {
                ResultChecks.throwOnFailure(input)
            } catch (e: Throwable) {
                showingState.updateState(null, false)
                throw e
            }
        } else {
            ResultChecks.throwOnFailure(input)
            val loadResult = ad.h0.g0
            if (loadResult is com.moloco.sdk.internal.y) {
                listener.a(loadResult.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.c)
                return Unit
            }
            if (loadResult !is com.moloco.sdk.internal.z) {
                Branches.noWhenBranchMatched()
                return null
            }
            val renderData = loadResult.a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.vast.render.a
            // When renderData.a.b.exists() is false, the body returns before the try, so
            // showingState is not updated on this path.
            if (!renderData.a.b.exists()) {
                MolocoLogger.`info$default`(
                    MolocoLogger.INSTANCE, "VastFullscreenAdImpl",
                    "VAST ad media file does not exist", null, false, 12, null,
                )
                listener.a(com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.errors.l.VAST_AD_EXOPLAYER_SET_MEDIA_FILE_NOT_EXISTS_ERROR)
                return Unit
            }
            try {
                val context: Context? = ad.X
                val renderer = arg3 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.q
                val onClose = com.moloco.sdk.internal.publisher.nativead.b(
                    0, ad, com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.q::class.java,
                    "onClose", "onClose()V", 0, 2,
                )
                val options = ad.Z
                val adId = ad.Y.f
                val recorder = ad.e0
                val callback = ResultCallback(6, ad, listener)
                label = 1
                // VastActivity's static fields l0, j0 and m0 are set before the switch to the main
                // dispatcher, so they are in place when the show block runs there.
                VastActivity.l0 = options
                VastActivity.j0 = onClose
                VastActivity.m0 = recorder
                val shown = Builders.withContext(
                    MainDispatcherLoader.dispatcher,
                    SuspendBlock(renderData, renderer, callback, context, adId, null, 6),
                    this,
                )
                if (shown === suspended) {
                    return suspended
                }
            } catch (e: Throwable) {
                showingState.updateState(null, false)
                throw e
            }
        }
        // showingState.updateState(null, false) runs after the show finishes. Through the catch
        // blocks, it also runs when the show throws at once or resumes with a failure.
        showingState.updateState(null, false)
        return Unit
    }

    /**
     * Feeds visibility values to the producer scope in arg2. When arg1 is false, a single false is
     * sent and the body ends. When arg1 is null or true, the view in arg3 is polled through case
     * 27, and that flow, after f0.E, is collected with t over the scope.
     */
    private fun caseTwentySix(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label == 0) {
            ResultChecks.throwOnFailure(input)
            val visible = arg1 as Boolean?
            val isHidden = visible == false
            val scope = arg2 as ProducerScope
            if (!isHidden) {
                val view = arg3 as View
                label = 1
                // This instance is built with a null completion. SafeFlow invokes it with its
                // FlowCollector, and create for case 27 stores that collector in arg1, where
                // caseTwentySeven reads it.
                val visibilityPolling = SuspendLambdaDispatcher(view, null, 27)
                val collected = Flows.collectWith(
                    com.moloco.sdk.internal.publisher.f0.E(SafeFlow(visibilityPolling)),
                    com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.t(scope, null),
                    this,
                )
                if (collected === suspended) {
                    return suspended
                }
            } else {
                label = 2
                if ((scope as ProducerCoroutine).channel.send(this, false) === suspended) {
                    return suspended
                }
            }
        } else {
            if (label != 1 && label != 2) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        }
        return Unit
    }

    /** Emits whether the view is visible on screen every 500 ms, forever. */
    private fun caseTwentySeven(input: Any?): Any? {
        // Across suspensions, arg1 holds the collector and arg2 the Rect. Label 1 resumes after an
        // emit and goes on to the delay; label 2 resumes after a delay and goes straight to the
        // next emit.
        val view = arg3 as View
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val bounds: Rect
        val collector: FlowCollector
        if (label != 0) {
            if (label != 1) {
                if (label != 2) {
                    Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                    return null
                }
                bounds = arg2 as Rect
                collector = arg1 as FlowCollector
                ResultChecks.throwOnFailure(input)
            } else {
                bounds = arg2 as Rect
                collector = arg1 as FlowCollector
                ResultChecks.throwOnFailure(input)
                label = 2
                if (CoroutineUtils.delay(500L, this) === suspended) {
                    return suspended
                }
            }
        } else {
            ResultChecks.throwOnFailure(input)
            collector = arg1 as FlowCollector
            // One Rect is made on the first step and refilled by every check after that.
            bounds = Rect(0, 0, 0, 0)
        }
        do {
            // A view counts as shown only when isShown is true and some part of it is visible on
            // screen. So a shown view scrolled fully out of sight emits false.
            val shown = view.isShown && view.getGlobalVisibleRect(bounds)
            arg1 = collector
            arg2 = bounds
            label = 1
            // Each suspension leaves the loop with label already set, and the method returns
            // COROUTINE_SUSPENDED. The next resumption re-enters at the matching label.
            if (collector.emit(shown, this) === suspended) {
                break
            }
            arg1 = collector
            arg2 = bounds
            label = 2
        } while (CoroutineUtils.delay(500L, this) !== suspended)
        return suspended
    }

    /**
     * Takes the a field of the z in arg2 as the call and emits it to the bridge's
     * nativeCallEvents. The call is kept in arg1 across the emit. Once the emit has returned, the
     * bridge evaluates a nativeCallComplete script built from the call's a field.
     */
    private fun caseTwentyEight(input: Any?): Any? {
        val bridge = arg3 as MraidBridge
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        val call: com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.z
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            call = arg1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.z
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            call = (arg2 as com.moloco.sdk.internal.z).a as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.mraid.z
            val events = bridge.nativeCallEvents as MutableSharedFlow
            arg1 = call
            label = 1
            if (events.emit(call, this) === suspended) {
                return suspended
            }
        }
        // JSONObject.quote turns call.a into a quoted, escaped JavaScript string. For example, a
        // value open produces mraidbridge.nativeCallComplete("open"), and any quote inside the
        // value is escaped.
        bridge.evaluateJs("mraidbridge.nativeCallComplete(${JSONObject.quote(call.a)})")
        return Unit
    }

    /**
     * Runs for caseId 29 and every caseId outside 0 to 28. It calls renderer.Y.a with the markup
     * String in arg2, the model in arg3 and the renderer's Z and k0, and returns Unit once that
     * call completes.
     */
    private fun caseDefault(input: Any?): Any? {
        val suspended = CoroutineSingletons.COROUTINE_SUSPENDED
        if (label != 0) {
            if (label != 1) {
                Errors.illegalState("call to 'resume' before 'invoke' with coroutine")
                return null
            }
            ResultChecks.throwOnFailure(input)
        } else {
            ResultChecks.throwOnFailure(input)
            val renderer = arg1 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.d
            val service = renderer.Y
            val markup = arg2 as String
            val model = arg3 as com.moloco.sdk.xenoss.sdkdevkit.android.adrenderer.internal.staticrenderer.model.a
            val ui = renderer.Z
            val events = renderer.k0
            label = 1
            if (service.a(markup, model, ui, events, this) === suspended) {
                return suspended
            }
        }
        return Unit
    }
}
