package app.photo.base

import f.r.a0
import h.a.r.b

abstract class BaseViewModel : a0() {

    protected val disposables: b = b()

    override fun a() {
        if (p.a.a.b() > 0) {
            p.a.a.d.b(null, "vm cleared")
        }
        // Subclasses collect their subscriptions in disposables; d() on it is the only teardown
        // done here.
        disposables.d()
    }
}
