package app.ui.state

/**
 * UI state management untuk async operations.
 * Sealed class - explicit states untuk Loading, Success, Error.
 *
 * Pattern matching support: `when (state) { is UiState.Loading -> ... }`
 */
sealed class UiState<out T> {
    /**
     * Loading state - async operation dalam progress.
     *
     * @property isLoading Flag loading active (default true)
     */
    data class Loading<T>(val isLoading: Boolean = true) : UiState<T>()

    /**
     * Success state - operation berhasil, data tersedia.
     *
     * @property data Result data dengan type T
     */
    data class Success<T>(val data: T) : UiState<T>()

    /**
     * Error state - operation gagal dengan error.
     *
     * @property throwable Exception/error penyebab failure
     */
    data class Error<T>(val throwable: Throwable) : UiState<T>()
}
