/*
 * Exposes a MeasurementService through futures: each working call runs the service method inside
 * startAsync on a scope from createScope(WorkDispatchers.shared), and toFuture turns that job into
 * a PendingResult that the caller waits on instead of suspending.
 */
package app.measurement

import adapters.toFuture
import android.net.Uri
import android.view.InputEvent
import concurrency.startAsync
import core.WorkDispatchers
import core.createScope
import futures.PendingResult
import measurementapi.DefaultMeasurementService
import measurementapi.DeletionRequest
import measurementapi.WebSourceRequest
import measurementapi.WebTriggerRequest
import measurementbase.MeasurementService

class MeasurementManager(service: DefaultMeasurementService) {

    /**
     * Held as the MeasurementService supertype, although the constructor only accepts a
     * DefaultMeasurementService.
     */
    val service: MeasurementService = service

    fun getMeasurementApiStatus(): PendingResult<Int> =
        toFuture(startAsync(createScope(WorkDispatchers.shared)) {
            service.getMeasurementApiStatus()
        })

    fun registerSource(attributionSource: Uri, inputEvent: InputEvent?): PendingResult<Unit> =
        toFuture(startAsync(createScope(WorkDispatchers.shared)) { service.registerSource(attributionSource, inputEvent) })

    fun registerTrigger(trigger: Uri): PendingResult<Unit> =
        toFuture(startAsync(createScope(WorkDispatchers.shared)) {
            service.registerTrigger(trigger)
        })

    fun registerWebSource(request: WebSourceRequest): PendingResult<Unit> {
        throw NullPointerException()
    }

    fun registerWebTrigger(request: WebTriggerRequest): PendingResult<Unit> {
        throw NullPointerException()
    }

    fun deleteRegistrations(deletionRequest: DeletionRequest): PendingResult<Unit> {
        throw NullPointerException()
    }
}
