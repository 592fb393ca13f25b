/*
 * Holds one app-wide pool of ByteBuffers, aliasing the Ktor pool types.
 */
package app.buffer

import io.ktor.utils.io.pool.ObjectPool as BufferPool
import io.ktor.utils.io.pool.ByteBufferPool as BufferPoolImpl

import java.nio.ByteBuffer

/**
 * Each buffer holds 4096 + 2 = 4098 bytes; the pool retains up to 2048 recycled buffers.
 */
val bufferPool: BufferPool<ByteBuffer> = BufferPoolImpl(2048, 4096 + 2)
