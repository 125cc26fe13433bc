package unnamed

import java.io.Closeable

/** Stands for the frame tracer when tracing is off. */
class FrameStub : Closeable {
    override fun close() = Unit
}
