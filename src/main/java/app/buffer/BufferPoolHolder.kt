package app.buffer

import pool.BufferPool
import pool.BufferPoolImpl

import java.nio.ByteBuffer

/**
 * Top-level val, so one pool instance is shared across the whole process.
 */
val bufferPool: BufferPool<ByteBuffer> = BufferPoolImpl(2048, 4096 + 2)
